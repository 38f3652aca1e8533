/*
 * Writes one location through LocationWriteTask inside a database transaction on the IO
 * dispatcher, then shows a long toast.
 */
package app.dorderio.handlers

import android.widget.Toast
import app.sunpath.LocationWriteTask
import app.sunpath.SunPathLocation
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.DordeRioActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves a location to the database, then shows the "location saved" toast.
 */
class SaveLocationTask(
    private val activity: DordeRioActivity,
    private val savedLocation: SunPathLocation
) {
    suspend fun run() {
        val vm = activity.viewModel
        withContext(Dispatchers.IO) { vm.repository.dao.database.runInTransaction(
            LocationWriteTask(vm.repository.dao, arrayOf(savedLocation), 0)
        ) }
        // Runs only after withContext returns, so the toast follows a finished transaction, and a
        // thrown write error skips it.
        Toast.makeText(activity, R.string.location_saved, Toast.LENGTH_LONG).show()
    }
}
