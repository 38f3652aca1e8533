package app.dorderio.handlers

import android.widget.Toast
import app.database.DatabaseTransactions
import app.sunpath.LocationInsertTask
import app.sunpath.SunPathLocation
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.DordeRioActivity

/**
 * Saves a location to the database, then shows the "location saved" toast.
 */
class SaveLocationTask(
    private val activity: DordeRioActivity,
    private val savedLocation: SunPathLocation
) {
    suspend fun run() {
        val vm = activity.mainViewModel()
        // The insert runs inside a database transaction; if runInTransaction throws, the toast
        // below is never shown.
        DatabaseTransactions.runInTransaction(
            vm.daoHolder.dao.database,
            LocationInsertTask(vm.daoHolder.dao, arrayOf(savedLocation))
        )
        // Reached only after the transaction call returns.
        Toast.makeText(activity, R.string.location_saved, Toast.LENGTH_LONG).show()
    }
}
