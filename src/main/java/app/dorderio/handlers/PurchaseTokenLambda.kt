package app.dorderio.handlers

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.acknowledgePurchase
import com.pribenix.renverix.main.DordeRioActivity
import app.util.d0_2

internal class PurchaseTokenLambda(private val activity: DordeRioActivity, private val params: AcknowledgePurchaseParams) :
    suspend (d0_2) -> Any? {
    /**
     * Acknowledges the purchase named by the params' token and returns the store's BillingResult.
     */
    override suspend operator fun invoke(p1: d0_2): Any? {
        return activity.billingClient.acknowledgePurchase(params)
    }
}
