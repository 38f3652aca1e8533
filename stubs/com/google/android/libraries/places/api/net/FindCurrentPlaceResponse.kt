// Stand-in for the Places SDK's FindCurrentPlaceResponse (Places is a server; nothing here produces one).
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.PlaceLikelihood

abstract class FindCurrentPlaceResponse {
    abstract val placeLikelihoods: List<PlaceLikelihood>
}
