package app.location

import com.pribenix.renverix.SunPathApplication
import com.pribenix.renverix.main.location.LocationActivity

class LocationViewModelFactory(private val activity: LocationActivity, private val strategy: Int) : () -> LocationViewModelFactory2 {

    /**
     * Strategy 0 builds a new factory from the application's DAO holder and needs the application
     * to be SunPathApplication; any other value reuses the activity's factory.
     */
    override operator fun invoke(): LocationViewModelFactory2 = when (strategy) {
        0 -> LocationViewModelFactory2((activity.application as SunPathApplication).locationDaoHolder)
        else -> activity.viewModelFactory
    }
}
