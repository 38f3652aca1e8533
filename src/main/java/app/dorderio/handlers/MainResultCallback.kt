/*
 * Handles two activity results, chosen by kind: kind 0 reads a permission grant map and may launch
 * a coroutine in the activity's lifecycle scope, and any other kind reads a Places Autocomplete
 * result and writes the chosen place into the view model's trackingData and selectedPlace.
 */
package app.dorderio.handlers

import android.Manifest
import android.app.Activity
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.sunpath.SunPathLocation
import com.google.android.libraries.places.widget.Autocomplete
import com.pribenix.renverix.main.DordeRioActivity
import kotlinx.coroutines.launch

internal class MainResultCallback(private val activity: DordeRioActivity, private val kind: Int) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {

                val permissions = result as Map<String, Boolean>
                // A permission missing from the map counts as not granted.
                val fineLocationGranted = {
                    permissions.getOrDefault(
                        Manifest.permission.ACCESS_FINE_LOCATION, false
                    )
                }

                when {
                    // Fine location is checked first, so when both permissions are granted only
                    // DordeRioResumeLambda is launched; when neither is granted nothing runs.
                    fineLocationGranted() -> activity.lifecycleScope.launch(
                        block = DordeRioResumeLambda(activity)
                    )

                    permissions.getOrDefault(
                        Manifest.permission.ACCESS_COARSE_LOCATION, false
                    ) -> activity.lifecycleScope.launch(
                        block = RefreshPurchaseStateLambda(activity)
                    )
                }
            }

            else -> {
                val activityResult = result as ActivityResult
                when (activityResult.resultCode) {
                    Activity.RESULT_OK -> {
                        val intent = activityResult.data
                        if (intent != null) {
                            val place = Autocomplete.getPlaceFromIntent(intent)
                            Log.i(activity.tag, "Place: ${place.name}, ${place.id}")
                            val latLng = place.latLng
                            // The place is selected only when it has coordinates.
                            if (latLng != null) activity.viewModel.trackingData.value = latLng
                            // A null place name or id is stored as an empty string.
                            if (latLng != null) activity.viewModel.selectedPlace.value = SunPathLocation(place.name ?: "", place.id ?: "", latLng.latitude, latLng.longitude, 15)
                        }
                    }

                    // A cancel only logs; any other result code is ignored.
                    Activity.RESULT_CANCELED -> {
                        Log.i(activity.tag, "User canceled autocomplete")
                    }
                }
            }
        }
    }

}
