/*
 * Coroutine body that asks the activity to refresh its purchase state; the scope it receives is
 * not used.
 */
package app.dorderio.handlers

import com.pribenix.renverix.main.DordeRioActivity
import kotlinx.coroutines.CoroutineScope

class RefreshPurchaseStateLambda(val activity: DordeRioActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.refreshPurchaseState()
    }
}
