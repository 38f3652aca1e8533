// Stand-in for the Places SDK's Autocomplete (Places is a server that cannot run here): the search
// intent goes out with an action no activity of this app handles; the chosen place comes back as
// extras of the result intent, which resultIntent (stand-in only, for tests) writes.
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    const val ACTION = "com.google.android.libraries.places.AUTOCOMPLETE"
    private const val ID = "place_id"
    private const val NAME = "place_name"
    private const val LAT = "place_lat"
    private const val LNG = "place_lng"

    class IntentBuilder(private val mode: AutocompleteActivityMode, private val fields: List<Place.Field>) {
        fun build(context: Context): Intent = Intent(ACTION).setPackage(context.packageName)
            .putExtra("mode", mode.name)
            .putExtra("fields", fields.map { it.name }.toTypedArray())
    }

    @JvmStatic
    fun getPlaceFromIntent(intent: Intent): Place = Place.builder()
        .setId(intent.getStringExtra(ID))
        .setName(intent.getStringExtra(NAME))
        .setLatLng(if (intent.hasExtra(LAT)) LatLng(intent.getDoubleExtra(LAT, 0.0), intent.getDoubleExtra(LNG, 0.0)) else null)
        .build()

    /** Stand-in only: the result intent of a search that chose [place]. */
    @JvmStatic
    fun resultIntent(place: Place): Intent = Intent().putExtra(ID, place.id).putExtra(NAME, place.name).apply {
        place.latLng?.let { putExtra(LAT, it.latitude).putExtra(LNG, it.longitude) }
    }
}
