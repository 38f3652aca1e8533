package app.location

import android.content.DialogInterface

import app.helpers.CoordinateFormatter
import app.ktx.CameraUtils
import app.persistence.DatabaseBase
import app.sunpath.LocationInsertTask
import app.sunpath.SunPathLocation

import com.google.android.gms.internal.play_billing.c3_2
import com.pribenix.renverix.main.location.LocationActivity

/**
 * Uses the same task type as insertLocation but with mode 1 instead of 0; the button index is
 * ignored.
 */
class DeleteLocationClickListener(
    private val activity: LocationActivity,
    private val location: SunPathLocation
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The database task is handed to c3_2.v with the activity's scope instead of running
        // directly in onClick.
        c3_2.v(CameraUtils.scopeOf(activity), null, 0, {
            val dao = activity.viewModel.repository.dao
            CoordinateFormatter.runInDatabase(
                dao.database as DatabaseBase,
                LocationInsertTask(dao, arrayOf(location), 1)
            )
        }, 3)
    }
}
