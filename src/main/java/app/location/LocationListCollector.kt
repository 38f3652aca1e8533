/*
 * Takes each new list of saved locations and redraws the selection screen. It shows the list, or
 * the text view instead when the list is empty, and installs a fresh LocationAdapter over an array
 * copy of the list.
 */
package app.location

import android.view.View
import app.sunpath.SunPathLocation
import com.pribenix.renverix.main.location.LocationSelectionFragment
import com.pribenix.app.renverix.databinding.FragmentLocationSelectionBinding

class LocationListCollector(private val fragment: LocationSelectionFragment) {

    suspend fun emit(locations: List<SunPathLocation>) {
        // The binding must be non-null, so an emission made while the fragment has no view throws.
        val fragmentLocationSelectionBinding: FragmentLocationSelectionBinding = fragment.binding!!
        val isNotEmpty = locations.isNotEmpty()
        val listLocationView = fragmentLocationSelectionBinding.listView
        listLocationView.visibility = if (isNotEmpty) View.VISIBLE else View.GONE

        val tvText = fragmentLocationSelectionBinding.tvText
        tvText.visibility = if(isNotEmpty) View.GONE else View.VISIBLE

        val listener: LocationSelectedListener = fragment.locationSelectedListener
        // The adapter is replaced on every emission, even for an empty list.
        listLocationView.adapter = LocationAdapter(locations.toTypedArray(), listener)
    }

}
