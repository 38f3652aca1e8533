package app.dorderio.handlers

import com.pribenix.renverix.main.DordeRioActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Runs activity.updateLastLocation() in the coroutine; the CoroutineScope argument is not read.
 */
internal class DordeRioUpdateLambda(private val activity: DordeRioActivity) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        activity.updateLastLocation()
    }
}
