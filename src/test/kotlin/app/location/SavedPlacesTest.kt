/*
 * Drives the saved-places screens under Robolectric against the app's real Room database. It
 * covers the save dialog's field checks, the list and its empty text, picking a row as the
 * activity result, deleting after confirmation, adding from the list and reopening the database
 * file. Helpers read names straight from the location table, insert through the same write task
 * the app uses, and read each list row as its three text views joined by spaces. Work that
 * finishes off the main thread is awaited with AppDriver.idleUntil.
 */
package app.location

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.helpers.CoordinateFormatter
import app.solvevel.SelectLocationContract
import app.sunpath.LocationWriteTask
import app.sunpath.SunPathLocation
import com.pribenix.app.renverix.R
import com.pribenix.renverix.SunPathApplication
import com.pribenix.renverix.main.AppDriver
import com.pribenix.renverix.main.AppDriver.idleUntil
import com.pribenix.renverix.main.location.LocationActivity
import com.pribenix.renverix.model.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Saved places: save dialog, list, pick, delete, add, and the database itself. */
@RunWith(RobolectricTestRunner::class)
class SavedPlacesTest {
    private val app get() = RuntimeEnvironment.getApplication() as SunPathApplication
    private val dao get() = app.locationDaoHolder.dao
    private val munich = SunPathLocation("Munich", "id-1", 48.137, 11.575, 15)
    private val quito = SunPathLocation("Quito", "id-2", -0.22, -78.5125, 15)

    /**
     * Queries the table directly, sorted by name, so a check sees what is stored rather than what
     * the list shows. A database other than the app's can be passed in.
     */
    private fun names(db: AppDatabase = dao.database): List<String> =
        db.openHelper.readableDatabase.query("SELECT placeName FROM location ORDER BY placeName").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    private fun insert(vararg places: SunPathLocation) = runBlocking {
        // runBlocking holds the test until the write task has run.
        CoordinateFormatter.runInDatabase(dao.database, LocationWriteTask(dao, arrayOf(*places), 0))
    }

    private fun startList(): LocationActivity = Robolectric.buildActivity(LocationActivity::class.java).setup().get()

    private fun rows(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.list_view)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            listOf(R.id.tv_name, R.id.tv_location_lat, R.id.tv_location_long)
                .joinToString(" ") { row.findViewById<TextView>(it).text }
        }
    }

    /**
     * Sets all three fields, presses the positive button and idles the main looper so any
     * validation toast is posted before it is read. Returns the latest toast's text.
     */
    private fun fill(dialog: AlertDialog, name: String, lat: String, lon: String): CharSequence? {
        dialog.findViewById<TextView>(R.id.textField_place_name)!!.text = name
        dialog.findViewById<TextView>(R.id.textField_latitude)!!.text = lat
        dialog.findViewById<TextView>(R.id.textField_longitude)!!.text = lon
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun saveDialogOfHomeChecksFieldsAndSavesPlace() {
        val activity = AppDriver.startHome()
        // The title is the save-current-location string; the other arguments are left empty or
        // null.
        val fragment = LocationEditDialogFragment(activity.getString(R.string.save_current_location), "", null, null)
        fragment.show(activity.supportFragmentManager, "game")
        ShadowLooper.idleMainLooper()
        val dialog = fragment.dialog as AlertDialog
        val s = { id: Int -> activity.getString(id) }
        // Each bad input gets its own toast: a blank name, an empty latitude, a latitude of -90, a
        // non-numeric longitude and a longitude of 180. The dialog stays open throughout.
        assertEquals(s(R.string.location_name_required), fill(dialog, " ", "48", "11"))
        assertEquals(s(R.string.latitude_name_required), fill(dialog, "Munich", "", "11"))
        assertEquals(s(R.string.latitude_out_of_rang), fill(dialog, "Munich", "-90", "11"))
        assertEquals(s(R.string.longitude_name_required), fill(dialog, "Munich", "48.137", "east"))
        assertEquals(s(R.string.longitude_out_of_rang), fill(dialog, "Munich", "48.137", "180"))
        assertTrue(dialog.isShowing)
        fill(dialog, "Munich", "48.137", "11.575")
        // The save completes asynchronously, so the row and the success toast are awaited before
        // the dialog is checked as closed.
        idleUntil("row saved") { names() == listOf("Munich") }
        idleUntil("toast") { ShadowToast.getTextOfLatestToast() == s(R.string.location_saved) }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun listShowsEmptyTextThenRows() {
        val activity = startList()
        val empty = activity.findViewById<TextView>(R.id.tv_text)
        idleUntil("empty text") { empty.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.no_saved_location), empty.text)
        // Rows inserted after the list is showing appear without reopening it, with coordinates
        // shown to four decimals.
        insert(munich, quito)
        idleUntil("two rows") { rows(activity).size == 2 }
        assertEquals(listOf("Munich Lat: 48.1370 Long: 11.5750", "Quito Lat: -0.2200 Long: -78.5125"), rows(activity))
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun tappedRowIsTheResult() {
        insert(munich, quito)
        val activity = startList()
        idleUntil("rows") { rows(activity).size == 2 }
        // The second row is Quito. Tapping it finishes the activity with that place as its result,
        // which the contract parses back into an equal SunPathLocation.
        activity.findViewById<RecyclerView>(R.id.list_view).getChildAt(1).performClick()
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        assertEquals(quito, SelectLocationContract().parseResult(result.resultCode, result.resultIntent))
    }

    @Test
    fun deleteAfterConfirmRefreshesList() {
        insert(munich, quito)
        val activity = startList()
        idleUntil("rows") { rows(activity).size == 2 }
        activity.findViewById<RecyclerView>(R.id.list_view).getChildAt(0)
            .findViewById<View>(R.id.button_delete).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // Nothing is removed until the confirmation's positive button is pressed.
        assertEquals(listOf("Munich", "Quito"), names())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil("one row left") { rows(activity).size == 1 }
        assertTrue(rows(activity)[0].startsWith("Quito"))
        assertEquals(listOf("Quito"), names())
    }

    @Test
    fun placeAddedFromDialogAppears() {
        val activity = startList()
        activity.findViewById<View>(R.id.button_add_location).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        fill(dialog, "Quito", "-0.22", "-78.5125")
        idleUntil("row added") { rows(activity).size == 1 }
        assertTrue(rows(activity)[0].startsWith("Quito Lat: -0.2200"))
        // Adding a place leaves the list open, unlike picking a row.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun databaseValidatesAndSurvivesReopening() {
        insert(munich)
        // Dropping Room's master table and closing makes the next builder open the file without
        // it.
        dao.database.openHelper.writableDatabase.execSQL("DROP TABLE room_master_table")
        dao.database.close()
        // A new instance on the same file: without the master table Room validates the schema.
        val again = Room.databaseBuilder(app, AppDatabase::class.java, "sunpath.db").build()
        assertEquals(listOf("Munich"), names(again))
        again.close()
        // A third instance checks that the file still opens with its row after the second one has
        // used it.
        val third = Room.databaseBuilder(app, AppDatabase::class.java, "sunpath.db").build()
        assertEquals(listOf("Munich"), names(third))
        third.close()
    }
}
