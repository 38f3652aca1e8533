package app.dorderio.handlers

import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import com.pribenix.renverix.main.DordeRioActivity

/**
 * Passes the activity's billing client and [listItem] to the billing query
 * and returns its result.
 */
class LoadItemsTask(
    private val activity: DordeRioActivity,
    private val listItem: QueryPurchasesParams
) {
    /**
     * The billing client is read from the activity each time run is called.
     */
    suspend fun run() = activity.billingClient.queryPurchasesAsync(listItem)
}
