/*
 * Supplies the SunViewModelFactory: kind 0 builds a new one from the SunPathApplication's
 * locationDao value, and any other kind returns activity.viewModelFactory.value.
 */
package app.dorderio.handlers

import com.pribenix.renverix.SunPathApplication
import com.pribenix.renverix.main.DordeRioActivity

internal class ViewModelFactoryLambda(private val activity: DordeRioActivity, private val kind: Int) : () -> SunViewModelFactory {
    override operator fun invoke(): SunViewModelFactory {
        return if (kind == 0) SunViewModelFactory((activity.application as SunPathApplication).locationDao.value)
        else activity.viewModelFactory.value
    }
}
