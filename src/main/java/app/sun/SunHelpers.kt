/*
 * Gathers helpers around a DataStore named "settings": the preference keys, a LatLng formatter,
 * reading the saved PurchaseStatus, saving a bitmap as a JPEG into the shared DCIM folder through
 * MediaStore, and an alert with a single OK button. saveBitmap reports every failure through
 * showAlert, which uses EmptyClickAction when no callback is passed.
 */
package app.sun

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.location.DialogButtonListener
import androidx.datastore.core.DataStore
import com.google.android.gms.maps.model.LatLng
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.DordeRioActivity
import androidx.datastore.preferences.core.Preferences
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The preferencesDataStore delegate keeps one DataStore for this file name, so every access
 * through any Context reads and writes the same data.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

object SunHelpers {
    val FIRST_LAUNCH = booleanPreferencesKey("FirstLaunch")
    val ONE_TIME_PS = booleanPreferencesKey("OneTimePS")
    val USER_TYPE = stringPreferencesKey("userType")

    // Both coordinates become decimal-degree strings and fill the two placeholders of
    // R.string.lat_lng, latitude first.
    fun formatLocation(context: Context, location: LatLng) =
        context.getString(
            R.string.lat_lng,
            Location.convert(location.latitude, Location.FORMAT_DEGREES),
            Location.convert(location.longitude, Location.FORMAT_DEGREES)
        )

    // Takes only the first value of the data flow, so it reads the stored type once and does not
    // watch for later changes.
    suspend fun getTrialType(activity: DordeRioActivity): PurchaseStatus {
        val purchaseFlow = activity.dataStore
        val map = purchaseFlow.data

        val d0 = map.map { it[USER_TYPE] }
        // A missing key falls back to the name "Trial".
        val userType = d0.first() ?: "Trial"

        // A stored string that matches no enum constant makes valueOf throw, and the catch also
        // maps that case to Trial.
        return try {
            PurchaseStatus.valueOf(userType)
        } catch (e: Exception) {
            PurchaseStatus.Trial
        }
    }

    // Any failure, including a null URI or stream that !! turns into an exception, ends in the
    // catch and is shown as an alert, not a crash.
    fun saveBitmap(activity: FragmentActivity, bitmap: Bitmap, date: LocalDate) {
        try {
            // The localized MEDIUM style follows the device locale, so the file name text differs
            // between locales.
            val dateStr = date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
            val fileName = "${activity.getString(R.string.app_name)}_$dateStr.jpg"

            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)

            val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!

            val stream = activity.contentResolver.openOutputStream(uri)!!
            // Quality 100 is the top JPEG setting; the stream is closed before the success toast
            // appears.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()
            Toast.makeText(activity, activity.getString(R.string.sun_path_has_been_saved), Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            // A null exception message becomes an empty alert body.
            showAlert(activity, message = e.message ?: "")
        }
    }

    // The default title is resolved from the given context when the call omits it.
    fun showAlert(context: Context, title: String = context.getString(R.string.warning), message: String, onClick: () -> Unit = EmptyClickAction) {
        val alertDialog = MaterialAlertDialogBuilder(context)
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton(R.string.ok, DialogButtonListener(onClick, 1))
        alertDialog.create().show()
    }
}
