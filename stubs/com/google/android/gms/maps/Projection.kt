// Stand-in for Google Maps' Projection (see GoogleMap.kt): Web-Mercator with 256 dp tiles, the
// camera target at the centre of the map view, north up.
package com.google.android.gms.maps

import android.graphics.Point
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.tan

class Projection internal constructor(
    private val camera: CameraPosition,
    private val width: Int,
    private val height: Int,
    private val density: Float
) {
    /** World coordinates in 0..1 (x east, y south). */
    private fun world(latLng: LatLng): Pair<Double, Double> {
        val lat = Math.toRadians(latLng.latitude.coerceIn(-85.05112878, 85.05112878))
        return (latLng.longitude + 180.0) / 360.0 to (1.0 - ln(tan(lat) + 1.0 / cos(lat)) / PI) / 2.0
    }

    fun toScreenLocation(location: LatLng): Point {
        val scale = 256.0 * density * 2.0.pow(camera.zoom.toDouble())
        val (x, y) = world(location)
        val (cx, cy) = world(camera.target)
        return Point((width / 2.0 + (x - cx) * scale).roundToInt(), (height / 2.0 + (y - cy) * scale).roundToInt())
    }
}
