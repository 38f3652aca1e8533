/*
 * After a 200 ms pause, publishes the chosen place as the view model's selected location. A place
 * without coordinates is dropped, and a missing name or id becomes an empty string.
 */
package app.solvevel

import app.sunpath.SunPathLocation
import com.google.android.libraries.places.api.model.Place
import com.pribenix.renverix.main.map.HomeFragment
import kotlinx.coroutines.delay

suspend fun HomeFragment.updatePlaceInfo(place: Place) {
    delay(200L)

    val name = place.name ?: ""
    val placeId = place.id ?: ""
    val latitude = place.latLng?.latitude ?: return
    val longitude = place.latLng?.longitude ?: return

    viewModel.selectedPlace.setValue(
        SunPathLocation(
            name,
            placeId,
            latitude,
            longitude,
            15
        )
    )
}
