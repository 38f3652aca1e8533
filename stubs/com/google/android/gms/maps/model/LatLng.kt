// Stand-in for Google Maps' LatLng (the Maps SDK is a renderer and a server that cannot run here):
// a plain latitude/longitude pair, equal by value.
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
