package app.location

import app.sunpath.LocationDaoHolder
import com.pribenix.renverix.SunPathApplication
import com.pribenix.renverix.main.location.LocationSelectionFragment

class ProviderLambda(private val fragment: LocationSelectionFragment, private val toBeImplemented: Int) : () -> Any {

    /**
     * Kind 0 builds a factory from the application's LocationDaoHolder. Any other kind returns the
     * factory already held by fragment.viewModelFactory.
     */
    override operator fun invoke(): Any = when(toBeImplemented) {
        0 -> {
            val app = fragment.requireActivity().application as SunPathApplication
            val daoHolder = app.locationDao.value as LocationDaoHolder
            LocationViewModelFactory2(daoHolder)
        }
        else -> {
            fragment.viewModelFactory.value as LocationViewModelFactory2
        }
    }

}
