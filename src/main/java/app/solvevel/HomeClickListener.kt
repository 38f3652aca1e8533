package app.solvevel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import androidx.fragment.app.z_2
import com.google.android.gms.internal.play_billing.c3_2
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.DordeRioActivity
import com.pribenix.renverix.main.map.HomeFragment
import h.a0_2
import app.dorderio.handlers.BillingSetupListener
import app.dorderio.handlers.CancelDialogListener
import app.dorderio.handlers.RequestLocationListener
import app.dorderio.handlers.DordeRioStartupLambda
import app.sunpath.SunPathLocation

class HomeClickListener(
    val fragment: HomeFragment,
    val kind: Int
) : View.OnClickListener {

    /**
     * kind selects the action. Values 0 to 12 have their own branch, and any other value opens the
     * main menu.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Set the fields to specify which types of place data to
                // return after the user has made a selection.
                val fields = p4.g_2.b(arrayOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG))

                // Start the autocomplete intent.
                val intent =
                    Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                        .build(fragment.requireContext())

                // Only the ID, name and coordinates are requested, keeping the returned Place
                // small.
                fragment.autocompleteLauncher.a(intent)
            }
            1 -> {
                val activity = fragment.activity as? DordeRioActivity
                // Either fine or coarse location is enough to move on to the camera permission
                // screen. Otherwise a dialog asks for location access.
                if (activity != null &&
                    (c3_2.l(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED ||
                        c3_2.l(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED)) {
                    h9.g0_2.a(fragment)
                        .h(R.id.action_nav_home_to_nav_camera_permission, Bundle())
                } else {
                    // With no DordeRioActivity attached, the click does nothing.
                    val mainActivity = fragment.activity as? DordeRioActivity
                    if (mainActivity != null) {
                        val builder = n5.b_2(mainActivity)
                        builder.h(mainActivity.getString(R.string.permission_request))
                        (builder.H as e.f_2).f = mainActivity.getString(R.string.permission_required_msg_camera_view)
                        builder.f(R.string.cancel, CancelDialogListener(1))
                        builder.g(R.string.request_location, RequestLocationListener(mainActivity, 1))
                        builder.d().show()
                    }
                }
            }
            2 -> (fragment.activity as? DordeRioActivity)?.requestLocationPermission()
            3 -> {
                val pos = fragment.mMap.u().l
                // The position read from the map becomes the selected location, with empty text
                // fields and 0 as the last argument.
                fragment.viewModel.selectedLocation.j(SunPathLocation("", "", pos.latitude, pos.longitude, 0))
            }
            // Launched as a coroutine, so the screenshot work does not block the click handler.
            4 -> c3_2.v(u.c_2.j(fragment), null, 0, CaptureScreenshotLambda(fragment, null), 3)
            5 -> {
                val popup = x6.b_2(fragment.requireContext(), view)
                popup.e = HomeResultCallback(fragment, 3)
                g.l_2(popup.a as Context).inflate(R.menu.activity_main_drawer, popup.b as h.o_2)
                val helper = popup.d as a0_2
                helper.h_3 = true
                val presenter = helper.j
                if (presenter != null) {
                    presenter.o(true)
                }
                val shownHelper = popup.d as a0_2
                // The popup is shown only when it is not already showing, and it needs an anchor
                // view.
                if (!shownHelper.b()) {
                    if (shownHelper.f == null) {
                        throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
                    }
                    shownHelper.d(0, 0, false, false)
                }
            }
            6 -> {
                val popup = x6.b_2(fragment.requireContext(), view)
                popup.e = HomeResultCallback(fragment, 2)
                g.l_2(popup.a as Context).inflate(R.menu.location_mgt_menu, popup.b as h.o_2)
                val helper = popup.d as a0_2
                if (!helper.b()) {
                    if (helper.f == null) {
                        throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
                    }
                    helper.d(0, 0, false, false)
                }
            }
            7 -> (fragment.purchaseInterface as DordeRioActivity).apply {
                // If billing is connected, startup runs directly. Otherwise the client connects
                // first and the listener continues from there.
                if (billingClient.a())
                    c3_2.v(u.c_2.j(this), null, 0, DordeRioStartupLambda(this, null), 3)
                else if (!billingClient.a())
                    billingClient.c(BillingSetupListener(this, 0))
            }
            // Toggles the map type: 1 becomes 2, and 2 or any other value becomes 1. A null value
            // leaves it unchanged.
            8 -> (fragment.viewModel.mapType.d() as Int?)?.let {
                fragment.viewModel.mapType.j(
                    when (it) {
                        1 -> 2
                        else -> 1
                    }
                )
            }
            9 -> c3_2.v(u.c_2.j(fragment), null, 0, InitMainActivityLambda(fragment, null), 3)
            // Builds a camera update through the binder and applies it to the map. Kinds 10 and 11
            // differ only in the factory code, 1 versus 2.
            10 -> {
                val map = fragment.mMap
                val update = try {
                    val factory = u.c_2.a
                    n2.d_2.k(factory, "CameraUpdateFactory is not initialized")
                    val parcel = factory.f(factory.z(), 1)
                    val created = o4.b_2.B(parcel.readStrongBinder())
                    // The reply parcel is recycled once the binder has been read from it and must
                    // not be read after this.
                    parcel.recycle()
                    // A null binder means no update object, so this fails here rather than passing
                    // null to the map.
                    if (created == null) {
                        throw NullPointerException("null reference")
                    }
                    created
                } catch (e: RemoteException) {
                    // The checked RemoteException is rethrown wrapped in z_2.
                    throw z_2(e)
                }
                try {
                    val delegate = map.H as x4.h_2
                    val parcel = delegate.z()
                    u4.d_2.c(parcel, update)
                    delegate.D(parcel, 4)
                } catch (e: RemoteException) {
                    throw z_2(e)
                }
            }
            11 -> {
                val map = fragment.mMap
                val update = try {
                    val factory = u.c_2.a
                    n2.d_2.k(factory, "CameraUpdateFactory is not initialized")
                    val parcel = factory.f(factory.z(), 2)
                    val created = o4.b_2.B(parcel.readStrongBinder())
                    parcel.recycle()
                    if (created == null) {
                        throw NullPointerException("null reference")
                    }
                    created
                } catch (e: RemoteException) {
                    throw z_2(e)
                }
                try {
                    val delegate = map.H as x4.h_2
                    val parcel = delegate.z()
                    u4.d_2.c(parcel, update)
                    delegate.D(parcel, 4)
                } catch (e: RemoteException) {
                    throw z_2(e)
                }
            }
            12 -> (fragment.purchaseInterface as DordeRioActivity).apply {
                showInfo()
            }
            else -> {
                (fragment.purchaseInterface as DordeRioActivity).showMainMenu()
            }
        }
    }
}
