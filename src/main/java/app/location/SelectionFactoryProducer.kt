package app.location

import app.sunpath.LocationDaoHolder
import com.pribenix.renverix.SunPathApplication
import com.pribenix.renverix.main.location.LocationSelectionFragment

class SelectionFactoryProducer(private val fragment: LocationSelectionFragment, private val kind: Int) : () -> Any {

    /**
     * Kind 0 builds a factory from the application's LocationDaoHolder. Any other kind returns the
     * factory already held by fragment.viewModelFactory.
     */
    override operator fun invoke(): Any = when(kind) {
        0 -> {
            val app = fragment.requireActivity().application as SunPathApplication
            val daoHolder: LocationDaoHolder = app.locationDao.value
            LocationViewModelProviderFactory(daoHolder)
        }
        else -> {
            fragment.viewModelFactory.value as LocationViewModelProviderFactory
        }
    }

}
