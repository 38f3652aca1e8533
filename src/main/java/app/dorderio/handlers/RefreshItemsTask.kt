package app.dorderio.handlers

import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import com.pribenix.renverix.main.DordeRioActivity

/**
 * Passes the activity's billing client and [listItem] to the billing query
 * again and returns its result.
 */
class RefreshItemsTask(
    private val activity: DordeRioActivity,
    private val listItem: QueryPurchasesParams
) {
    /**
     * Nothing is cached here, so each run calls the query again with the activity's current
     * billing client.
     */
    suspend fun run() = activity.billingClient.queryPurchasesAsync(listItem)
}
