// Stand-in for Google Maps' UiSettings (see GoogleMap.kt): whether the map takes gestures.
package com.google.android.gms.maps

class UiSettings internal constructor() {
    var isScrollGesturesEnabled = true
        private set

    fun setAllGesturesEnabled(enabled: Boolean) {
        isScrollGesturesEnabled = enabled
    }
}
