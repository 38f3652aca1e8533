package app.location

import android.view.View
import app.calendar.DateTimeSelectFragment
import app.solvevel.LockedFeature
import app.sunpath.SunPathLocation
import com.pribenix.renverix.main.map.HomeFragment
import com.pribenix.app.renverix.databinding.FragmentHomeBinding
import java.time.LocalDateTime

/**
 * Shared click listener: kind 0 deletes a location, kind 1 selects it,
 * any other kind closes the purchase panel of the home screen.
 */
class ActionClickListener(
    val kind: Int,
    val owner: Any,
    val payload: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        val adapter = owner
        val location = payload
        when (kind) {
            // For kinds 0 and 1, owner must be a LocationAdapter and payload a SunPathLocation, or
            // these casts throw.
            0 -> (adapter as LocationAdapter).listener.onLocationDelete(location as SunPathLocation)
            1 -> (adapter as LocationAdapter).listener.onLocationSelected(location as SunPathLocation)
            else -> {
                val fragment = adapter as HomeFragment
                val mapType = location as LockedFeature
                val homeFragmentBinding: FragmentHomeBinding = fragment.binding!!
                // The purchase panel is hidden and the map's gestures re-enabled for every feature,
                // and binding must not be null here.
                homeFragmentBinding.frameContainerPurchase.visibility = View.GONE
                fragment.mMap.uiSettings.setAllGesturesEnabled(true)
                // Only DATE goes on to move the date-time picker to the current moment.
                if (mapType != LockedFeature.DATE) return

                val fragments = fragment.childFragmentManager.fragments
                val dateTimeSelectFragment = fragments.firstOrNull { it is DateTimeSelectFragment } as DateTimeSelectFragment?
                dateTimeSelectFragment?.run {
                    // One timestamp feeds both scrolls, so the date and the time shown always
                    // agree.
                    val localDateTime = LocalDateTime.now()
                    scrollToDate(localDateTime.toLocalDate())
                    scrollToTime(localDateTime)
                }
            }
        }
    }

}
