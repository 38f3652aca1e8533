/*
 * Supplies a LocationViewModelProviderFactory on demand: strategy 0 builds a new one from the
 * application's locationDaoHolder, and any other value returns the activity's existing
 * viewModelFactory.
 */
package app.location

import com.pribenix.renverix.SunPathApplication
import com.pribenix.renverix.main.location.LocationActivity

class LocationActivityFactoryProducer(private val activity: LocationActivity, private val strategy: Int) : () -> LocationViewModelProviderFactory {

    override operator fun invoke(): LocationViewModelProviderFactory = when (strategy) {
        0 -> LocationViewModelProviderFactory((activity.application as SunPathApplication).locationDaoHolder)
        else -> activity.viewModelFactory
    }
}
