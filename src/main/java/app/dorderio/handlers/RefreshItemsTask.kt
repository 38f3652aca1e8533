package app.dorderio.handlers

import app.billing.ListItem
import com.pribenix.renverix.main.DordeRioActivity

/**
 * Passes the activity's billing client and [listItem] to the billing query
 * again and returns its result.
 */
class RefreshItemsTask(
    private val activity: DordeRioActivity,
    private val listItem: ListItem
) {
    /**
     * Nothing is cached here, so each run calls the query again with the activity's current
     * billing client.
     */
    suspend fun run() = androidx.recyclerview.widget.v_2.i(activity.billingClient(), listItem)
}
