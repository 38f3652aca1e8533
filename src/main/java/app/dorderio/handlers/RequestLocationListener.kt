package app.dorderio.handlers

import android.content.DialogInterface
import com.pribenix.renverix.main.DordeRioActivity

/**
 * Positive button of the "location needed" dialog: asks the system for the location permissions.
 * The kind names the dialog and does not change what a click does.
 */
class RequestLocationListener(private val activity: DordeRioActivity, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.requestLocationPermission()
    }
}
