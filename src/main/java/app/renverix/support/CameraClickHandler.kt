package app.renverix.support

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.DordeRioActivity
import com.pribenix.renverix.main.camera.CameraFragment
import kotlinx.coroutines.launch
import androidx.navigation.fragment.findNavController
import androidx.lifecycle.lifecycleScope
import app.calendar.DateTimeSelectFragment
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
                fragment.findNavController().popBackStack(R.id.nav_home, false)
            }
            1 -> { // open calibration
                val navController = fragment.findNavController()
                val bundle = Bundle()
                navController.navigate(R.id.action_nav_camera_to_nav_calibrate, bundle)
            }
            2 -> { // launch CaptureWithOverlay in the fragment's scope
                val lifecycleScope = fragment.lifecycleScope
                lifecycleScope.launch { captureWithOverlay(fragment) }
            }
            3 -> {  // hide the purchase overlay and reset date and time to now
                // This throws if the fragment's view binding has already been cleared.
                val binding = fragment.binding!!
                (binding.frameContainerPurchase as FrameLayout).visibility = View.GONE
                fragment.currentDate = LocalDate.now()
                fragment.currentTime = LocalTime.now()
                // The camera's date/time strip follows, so the chosen date and time stay in step.
                (fragment.childFragmentManager.findFragmentById(R.id.fl_data_time_select_container) as? DateTimeSelectFragment)?.scrollToNow()
            }
            // The cast throws ClassCastException unless the purchase interface is a
            // DordeRioActivity.
            4 -> { // one-time purchase button
                (fragment.listener as DordeRioActivity).purchaseOneTime()
            }
            else -> { // subscription button
                (fragment.listener as DordeRioActivity).purchaseSubscription()
            }
        }
    }
}
