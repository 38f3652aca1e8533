// Stand-in for Google Maps' CameraPosition (see GoogleMap.kt): where the camera looks.
package com.google.android.gms.maps.model

class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float, @JvmField val bearing: Float)
