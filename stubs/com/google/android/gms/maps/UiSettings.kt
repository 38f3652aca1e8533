// Stand-in for Google Maps' UiSettings (see GoogleMap.kt): the gesture flags, set together.
package com.google.android.gms.maps

class UiSettings internal constructor() {
    var isScrollGesturesEnabled = true
        private set
    var isZoomGesturesEnabled = true
        private set

    fun setAllGesturesEnabled(enabled: Boolean) {
        isScrollGesturesEnabled = enabled
        isZoomGesturesEnabled = enabled
    }
}
