// Stand-in for Google Maps' GoogleMap (the Maps SDK is a renderer and a tile server that cannot run
// here): keeps the camera, map type and gesture flags, projects with Web-Mercator maths and paints
// the map view a plain background colour per map type.
package com.google.android.gms.maps

import android.graphics.Color
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

class GoogleMap internal constructor(private val view: View) {

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    private var onCameraMoveListener: OnCameraMoveListener? = null

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f, 0f)
        private set

    val uiSettings = UiSettings()

    val projection: Projection
        get() = Projection(cameraPosition, view.width, view.height, view.resources.displayMetrics.density)

    var mapType: Int = MAP_TYPE_NORMAL
        set(value) {
            field = value
            view.setBackgroundColor(if (value == MAP_TYPE_NORMAL) Color.rgb(0xE8, 0xE4, 0xD8) else Color.rgb(0x2E, 0x3B, 0x2A))
        }

    init {
        mapType = MAP_TYPE_NORMAL
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.applyTo(cameraPosition)
        onCameraMoveListener?.onCameraMove()
    }

    /** Without a renderer there is nothing to animate: the camera jumps to the end position. */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {
        onCameraMoveListener = listener
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
    }
}
