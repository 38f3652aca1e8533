package app.dorderio.handlers

import app.billing.ListItem
import com.pribenix.renverix.main.DordeRioActivity

/**
 * Passes the activity's billing client and [listItem] to the billing query
 * and returns its result.
 */
class LoadItemsTask(
    private val activity: DordeRioActivity,
    private val listItem: ListItem
) {
    /**
     * The billing client is read from the activity each time run is called.
     */
    suspend fun run() = androidx.recyclerview.widget.v_2.i(activity.billingClient(), listItem, )
}
