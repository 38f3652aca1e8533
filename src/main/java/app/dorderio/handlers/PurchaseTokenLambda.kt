package app.dorderio.handlers

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.acknowledgePurchase
import com.pribenix.renverix.main.DordeRioActivity
import kotlinx.coroutines.CoroutineScope

internal class PurchaseTokenLambda(private val activity: DordeRioActivity, private val params: AcknowledgePurchaseParams) :
    suspend (CoroutineScope) -> Any? {
    /**
     * Acknowledges the purchase named by the params' token and returns the store's BillingResult.
     */
    override suspend operator fun invoke(p1: CoroutineScope): Any? {
        return activity.billingClient.acknowledgePurchase(params)
    }
}
