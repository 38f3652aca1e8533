// Stand-in for Google Maps' OnMapReadyCallback (see GoogleMap.kt).
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
