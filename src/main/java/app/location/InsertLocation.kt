package app.location

import app.helpers.CoordinateFormatter
import app.sunpath.LocationWriteTask
import app.sunpath.SunPathLocation

import com.pribenix.renverix.main.location.LocationActivity

/**
 * Runs one location through LocationWriteTask with mode 0, inside runInDatabase on the activity's
 * DAO.
 */
suspend fun insertLocation(activity: LocationActivity, location: SunPathLocation) {
    val dao = activity.viewModel.repository.dao
    CoordinateFormatter.runInDatabase(
        dao.database,
        LocationWriteTask(dao, arrayOf(location), 0)
    )
}
