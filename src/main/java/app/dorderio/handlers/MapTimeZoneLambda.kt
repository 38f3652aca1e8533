/*
 * Maps a value for one of two shared instances: TIME_ZONE_INSTANCE casts it to SunPathLocation and
 * returns the TimeZone resolved from its latitude and longitude, while LAT_LNG_INSTANCE only casts
 * to LatLng? and returns Unit.
 */
package app.dorderio.handlers

import app.sun.TimeZoneResolver
import app.sunpath.SunPathLocation
import com.google.android.gms.maps.model.LatLng

internal class MapTimeZoneLambda(private val kind: Int) : (Any?) -> Any {

    companion object {
        internal val LAT_LNG_INSTANCE = MapTimeZoneLambda(0)
        internal val TIME_ZONE_INSTANCE = MapTimeZoneLambda(1)
    }

    override operator fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val latLng = value as LatLng?
            }

            else -> {
                val pathLocation = value as SunPathLocation
                val timeZone = TimeZoneResolver.resolve(pathLocation.latitude, pathLocation.longitude)
                timeZone.displayName
                return timeZone
            }
        }
        return Unit
    }
}
