/*
 * Coroutine body for async that returns the activity's in-app product details, which may be null,
 * as the deferred result.
 */
package app.dorderio.handlers

import com.android.billingclient.api.ProductDetails
import com.pribenix.renverix.main.DordeRioActivity
import kotlinx.coroutines.CoroutineScope

class FetchInAppDetailsLambda(val activity: DordeRioActivity) : suspend (CoroutineScope) -> ProductDetails? {
    override suspend fun invoke(scope: CoroutineScope): ProductDetails? {
        return activity.fetchInAppProductDetails()
    }
}
