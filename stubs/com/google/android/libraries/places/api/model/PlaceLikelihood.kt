// Stand-in for the Places SDK's PlaceLikelihood (Places is a server; nothing here produces one).
package com.google.android.libraries.places.api.model

abstract class PlaceLikelihood {
    abstract val place: Place
    abstract val likelihood: Double
}
