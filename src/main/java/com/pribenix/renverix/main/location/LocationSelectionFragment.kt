/*
 * Shows the saved places in a list that follows the view model's location query. onAttach takes
 * the host as the LocationSelectedListener, and onCreateView creates the binding. onViewCreated
 * collects queryLocations while the view is at least STARTED and hands each emitted list to
 * LocationListCollector. The binding exists only between onCreateView and onDestroyView.
 */
package com.pribenix.renverix.main.location

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.location.LocationListCollector
import app.location.LocationSelectedListener
import app.location.LocationViewModel
import app.location.SelectionFactoryProducer
import com.pribenix.app.renverix.databinding.FragmentLocationSelectionBinding
import kotlinx.coroutines.launch

/**
 * The list of saved places; rows go to the host activity (a LocationSelectedListener) and the
 * list follows the table while the view is started.
 */
class LocationSelectionFragment : Fragment() {

    /**
     * Null before onCreateView and after onDestroyView. Collection runs only while the view is
     * started, which falls inside that span.
     */
    var binding: FragmentLocationSelectionBinding? = null
    lateinit var locationSelectedListener: LocationSelectedListener

    val viewModelFactory = lazy(SelectionFactoryProducer(this, 0))
    val viewModel: LocationViewModel by viewModels { SelectionFactoryProducer(this, 1)() as ViewModelProvider.Factory }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement LocationSelectedListener throws ClassCastException here,
        // at attach time.
        locationSelectedListener = context as LocationSelectedListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentLocationSelectionBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the view stops and restarts it on
            // start, calling queryLocations again each time.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A new LocationListCollector is made for every emitted list.
                viewModel.queryLocations().collect { LocationListCollector(this@LocationSelectionFragment).emit(it) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not hold the destroyed view tree.
        binding = null
    }
}
