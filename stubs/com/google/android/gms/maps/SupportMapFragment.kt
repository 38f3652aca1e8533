// Stand-in for Google Maps' SupportMapFragment (see GoogleMap.kt): a plain view as the map; the
// callbacks of getMapAsync run on the main thread once that view exists.
package com.google.android.gms.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {
    private var map: GoogleMap? = null
    private val pending = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ready = GoogleMap(view).also { map = it }
        pending.toList().also { pending.clear() }.forEach { it.onMapReady(ready) }
    }

    override fun onDestroyView() {
        map = null
        super.onDestroyView()
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        val ready = map
        if (ready == null) pending.add(callback) else requireView().post { callback.onMapReady(ready) }
    }
}
