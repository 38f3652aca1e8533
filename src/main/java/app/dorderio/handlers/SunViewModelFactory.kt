/*
 * Builds a SunViewModel with the given repository when ViewModelProvider asks for one, and rejects
 * any other class.
 */
package app.dorderio.handlers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.sunpath.LocationDaoHolder

class SunViewModelFactory(val repository: LocationDaoHolder) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches a request for SunViewModel or any of its supertypes, such as ViewModel itself.
        if (modelClass.isAssignableFrom(SunViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SunViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")

    }
}
