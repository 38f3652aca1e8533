/*
 * Runs LocationWriteTask with mode 1 for the single location given at construction, inside
 * CoordinateFormatter.runInDatabase on the activity's DAO database, when a dialog button is
 * pressed.
 */
package app.location

import android.content.DialogInterface

import app.helpers.CoordinateFormatter
import androidx.lifecycle.lifecycleScope
import app.sunpath.LocationWriteTask
import app.sunpath.SunPathLocation

import kotlinx.coroutines.launch
import com.pribenix.renverix.main.location.LocationActivity

class DeleteLocationClickListener(
    private val activity: LocationActivity,
    private val location: SunPathLocation
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The database task is launched in the activity's scope instead of running
        // directly in onClick.
        activity.lifecycleScope.launch {
            // The DAO is read from the view model's repository each time the button is pressed,
            // not when the listener is built.
            val dao = activity.viewModel.repository.dao
            CoordinateFormatter.runInDatabase(
                dao.database,
                LocationWriteTask(dao, arrayOf(location), 1)
            )
        }
    }
}
