package app.dorderio.handlers

import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.pribenix.renverix.main.DordeRioActivity
import app.util.d0_2

internal class DordeRioRefreshLambda(private val activity: DordeRioActivity, private val dataSource: QueryProductDetailsParams) :
    suspend (d0_2) -> Any? {
    /**
     * Queries the product details named by the given data source; p1 is not read.
     */
    override suspend operator fun invoke(p1: d0_2): Any? {
        return activity.billingClient.queryProductDetails(dataSource)
    }
}
