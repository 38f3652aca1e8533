package app.dorderio.handlers

import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.pribenix.renverix.main.DordeRioActivity
import kotlinx.coroutines.CoroutineScope

internal class DordeRioRefreshLambda(private val activity: DordeRioActivity, private val params: QueryProductDetailsParams) :
    suspend (CoroutineScope) -> Any? {
    /**
     * Queries the product details named by the given query params; scope is not read.
     */
    override suspend operator fun invoke(scope: CoroutineScope): Any? {
        return activity.billingClient.queryProductDetails(params)
    }
}
