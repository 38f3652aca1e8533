package app.dorderio.handlers

import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.pribenix.renverix.main.DordeRioActivity
import kotlinx.coroutines.CoroutineScope

internal class DordeRioRefreshLambda(private val activity: DordeRioActivity, private val dataSource: QueryProductDetailsParams) :
    suspend (CoroutineScope) -> Any? {
    /**
     * Queries the product details named by the given data source; scope is not read.
     */
    override suspend operator fun invoke(scope: CoroutineScope): Any? {
        return activity.billingClient.queryProductDetails(dataSource)
    }
}
