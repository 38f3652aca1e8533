/*
 * Handles the clicks of many HomeFragment controls through one listener class, the kind given at
 * construction choosing the action. Most actions work on state the fragment holds, such as its
 * map, view model LiveData, result launcher or lifecycleScope, or on the hosting DordeRioActivity;
 * popup menus send their item clicks back through HomeResultCallback. Branches that cast
 * purchaseInterface to DordeRioActivity throw if it is another type, while kinds 1 and 2 use safe
 * casts on the activity.
 */
package app.solvevel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.DordeRioActivity
import com.pribenix.renverix.main.map.HomeFragment
import androidx.navigation.fragment.findNavController
import app.dorderio.handlers.BillingSetupListener
import app.dorderio.handlers.CancelDialogListener
import app.dorderio.handlers.RequestLocationListener
import app.dorderio.handlers.DordeRioStartupLambda
import app.sunpath.SunPathLocation
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import androidx.appcompat.widget.PopupMenu
import com.google.android.gms.maps.CameraUpdateFactory

class HomeClickListener(
    val fragment: HomeFragment,
    val kind: Int
) : View.OnClickListener {

    /**
     * kind selects the action. Values 0 to 12 have their own branch; 12 buys the one-time offer and
     * any other value the subscription.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Set the fields to specify which types of place data to
                // return after the user has made a selection.
                val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)

                // Start the autocomplete intent.
                val intent =
                    Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                        .build(fragment.requireContext())

                // The chosen place comes back through the callback autocompleteLauncher was
                // registered with, not here.
                fragment.autocompleteLauncher.launch(intent)
            }
            1 -> {
                val activity = fragment.activity as? DordeRioActivity
                // Either fine or coarse location permission is enough to go to the camera screen;
                // with neither, a dialog explains why and offers to request location.
                if (activity != null &&
                    (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED)) {
                    fragment.findNavController()
                        .navigate(R.id.action_nav_home_to_nav_camera_permission, Bundle())
                } else {
                    // With no DordeRioActivity attached, the click does nothing.
                    val mainActivity = fragment.activity as? DordeRioActivity
                    if (mainActivity != null) {
                        val builder = MaterialAlertDialogBuilder(mainActivity)
                        builder.setTitle(mainActivity.getString(R.string.permission_request))
                        builder.setMessage(mainActivity.getString(R.string.permission_required_msg_camera_view))
                        builder.setNegativeButton(R.string.cancel, CancelDialogListener(1))
                        builder.setPositiveButton(R.string.request_location, RequestLocationListener(mainActivity, 1))
                        builder.create().show()
                    }
                }
            }
            2 -> (fragment.activity as? DordeRioActivity)?.requestLocationPermission()
            3 -> {
                val pos = fragment.mMap.cameraPosition.target
                // Publishes the camera target's coordinates as the selected place; the other
                // constructor arguments stay blank or zero.
                fragment.viewModel.selectedPlace.value = SunPathLocation("", "", pos.latitude, pos.longitude, 0)
            }
            // The screenshot coroutine is tied to the fragment's lifecycle and is cancelled when
            // it is destroyed.
            4 -> fragment.lifecycleScope.launch(block = CaptureScreenshotLambda(fragment))
            5 -> {
                // The popup anchors to the clicked view, so a null view throws here.
                val popup = PopupMenu(fragment.requireContext(), view!!)
                // Kind 3 routes these item clicks to the main-menu handling in HomeResultCallback.
                popup.setOnMenuItemClickListener(HomeResultCallback(fragment, 3))
                popup.menuInflater.inflate(R.menu.activity_main_drawer, popup.menu)
                // The menu's items show their icons.
                popup.setForceShowIcon(true)
                popup.show()
            }
            6 -> {
                val popup = PopupMenu(fragment.requireContext(), view!!)
                // Kind 2 selects the place-menu handling in HomeResultCallback.
                popup.setOnMenuItemClickListener(HomeResultCallback(fragment, 2))
                popup.menuInflater.inflate(R.menu.location_mgt_menu, popup.menu)
                popup.show()
            }
            7 -> (fragment.purchaseInterface as DordeRioActivity).apply {
                // With the billing client ready the startup lambda runs at once; otherwise a
                // connection is started and BillingSetupListener gets its outcome.
                if (billingClient.isReady)
                    lifecycleScope.launch(block = DordeRioStartupLambda(this))
                else if (!billingClient.isReady)
                    billingClient.startConnection(BillingSetupListener(this, 0))
            }
            // Toggles the map type: 1 becomes 2 and any other value, such as 2 or 3, becomes 1; a
            // null value leaves it alone.
            8 -> fragment.viewModel.mapType.value?.let {
                fragment.viewModel.mapType.setValue(
                    when (it) {
                        1 -> 2
                        else -> 1
                    }
                )
            }
            // Billing setup runs in the fragment's lifecycleScope, like the screenshot.
            9 -> fragment.lifecycleScope.launch(block = InitBillingLambda(fragment))
            // Kinds 10 and 11 zoom the map in and out by one level.
            10 -> fragment.mMap.moveCamera(CameraUpdateFactory.zoomIn())
            11 -> fragment.mMap.moveCamera(CameraUpdateFactory.zoomOut())
            12 -> (fragment.purchaseInterface as DordeRioActivity).apply {
                purchaseOneTime()
            }
            else -> {
                (fragment.purchaseInterface as DordeRioActivity).purchaseSubscription()
            }
        }
    }
}
