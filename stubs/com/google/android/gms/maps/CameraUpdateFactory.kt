// Stand-in for Google Maps' CameraUpdateFactory (see GoogleMap.kt). Zoom stays within 2..21 as on
// the real map.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

object CameraUpdateFactory {
    /**
     * The 2..21 range is fixed here; the real map's zoom limits vary with location and map type.
     */
    private fun zoomed(position: CameraPosition, zoom: Float) =
        CameraPosition(position.target, zoom.coerceIn(2f, 21f), position.bearing)

    @JvmStatic
    fun newLatLng(latLng: LatLng) = CameraUpdate { CameraPosition(latLng, it.zoom, it.bearing) }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { zoomed(CameraPosition(latLng, it.zoom, it.bearing), zoom) }

    @JvmStatic
    fun zoomIn() = CameraUpdate { zoomed(it, it.zoom + 1f) }

    @JvmStatic
    fun zoomOut() = CameraUpdate { zoomed(it, it.zoom - 1f) }
}
