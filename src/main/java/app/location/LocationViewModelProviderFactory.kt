/*
 * Creates LocationViewModel instances around the given LocationDaoHolder for ViewModelProvider and
 * rejects any other requested class with IllegalArgumentException.
 */
package app.location

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.sunpath.LocationDaoHolder

class LocationViewModelProviderFactory(val repository: LocationDaoHolder) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, and that request
        // still returns a LocationViewModel.
        return if (modelClass.isAssignableFrom(LocationViewModel::class.java)) {
            LocationViewModel(repository) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
