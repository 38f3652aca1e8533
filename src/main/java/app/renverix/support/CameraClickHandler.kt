package app.renverix.support

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.DordeRioActivity
import com.pribenix.renverix.main.camera.CameraFragment
import com.google.android.gms.internal.play_billing.c3_2
import app.util.NavigationHelper
import u.CameraUtils
import java.time.LocalDate
import java.time.LocalTime

/**
 * Indexes 4 and 5 are the one-time and subscription buttons wired by CameraCallback.
 */
class CameraClickHandler(val fragment: CameraFragment, val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> { // back to home
                // With inclusive set to false, nav_home stays on the back stack and only the
                // screens above it are popped.
                NavigationHelper.findNavController(fragment).popBackStack(R.id.nav_home, false)
            }
            1 -> { // open calibration
                val navController = NavigationHelper.findNavController(fragment)
                val bundle = Bundle()
                navController.navigate(R.id.action_nav_camera_to_nav_calibrate, bundle)
            }
            2 -> { // launch CaptureWithOverlay in the fragment's scope
                val lifecycleScope = CameraUtils.scopeOf(fragment)
                val context = null
                c3_2.v(lifecycleScope, context, 0, CaptureWithOverlay(fragment,context),3)
            }
            3 -> {  // hide the purchase overlay and reset date and time to now
                // This throws if the fragment's view binding has already been cleared.
                val binding = fragment.binding!!
                (binding.frameContainerPurchase as FrameLayout).visibility = View.GONE
                fragment.currentDate = LocalDate.now()
                fragment.currentTime = LocalTime.now()
            }
            // The cast throws ClassCastException unless the purchase interface is a
            // DordeRioActivity.
            4 -> { // one-time purchase button
                (fragment.purchaseInterface as DordeRioActivity).purchaseOneTime()
            }
            else -> { // subscription button
                (fragment.purchaseInterface as DordeRioActivity).purchaseSubscription()
            }
        }
    }
}
