/*
 * Reloads sun data by calling activity.refreshSun(true) in the coroutine; the scope argument is
 * unused and the result is discarded.
 */
package app.dorderio.handlers

import com.pribenix.renverix.main.DordeRioActivity
import kotlinx.coroutines.CoroutineScope

internal class DordeRioReloadLambda(private val activity: DordeRioActivity) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        activity.refreshSun(true)
    }
}
