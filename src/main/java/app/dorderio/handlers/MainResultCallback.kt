package app.dorderio.handlers

import android.Manifest
import android.app.Activity
import android.util.Log
import b.b_2
import b.c_2
import com.google.android.gms.internal.play_billing.c3_2
import com.google.android.libraries.places.widget.Autocomplete
import com.pribenix.renverix.main.DordeRioActivity

/**
 * Kind 0 handles a location permission result map; any other kind handles a place autocomplete
 * activity result.
 */
internal class MainResultCallback(private val activity: DordeRioActivity, private val kind: Int) : c_2 {

    override fun b(p1: Any?) {
        when (kind) {
            0 -> {

                val permissions = p1 as Map<String, Boolean>
                val permissionGranted = {
                    permissions.getOrDefault(
                        Manifest.permission.ACCESS_FINE_LOCATION, false
                    )
                }

                when {
                    // Fine location wins: coarse is checked only when fine was not granted, so at
                    // most one lambda launches.
                    permissionGranted() -> c3_2.v(
                        u.c_2.j(activity),
                        null,
                        0,
                        DordeRioResumeLambda(activity),
                        3
                    )

                    // If neither permission was granted, nothing is launched.
                    permissions.getOrDefault(
                        Manifest.permission.ACCESS_COARSE_LOCATION, false
                    ) -> c3_2.v(
                        u.c_2.j(activity),
                        null,
                        0,
                        DordeRioUpdateLambda2(activity),
                        3
                    )
                }
            }

            else -> {
                val activityResult = p1 as b_2
                when (activityResult.l) {
                    Activity.RESULT_OK -> {
                        val intent = activityResult.m
                        // A RESULT_OK with a null intent is skipped and leaves the view model
                        // untouched.
                        if (intent != null) {
                            val place = Autocomplete.getPlaceFromIntent(intent)
                            Log.i(activity.tag, "Place: ${place.name}, ${place.id}")
                            val latLng = place.latLng
                            // latLngData changes only when the place has coordinates, but
                            // placeData is always set.
                            if (latLng != null) activity.viewModel().latLngData.j(latLng)
                            activity.viewModel().placeData.j(place)
                        }
                    }

                    Activity.RESULT_CANCELED -> {
                        Log.i(activity.tag, "User canceled autocomplete")
                    }
                }
            }
        }
    }

}
