// Stand-in for Play Billing's BillingClient (the Play store is a service that cannot be reached here).
// It answers as a store with nothing bought: no product details and no purchases, unless a test's own
// call offers products (offerForTest) or delivers a purchase (deliverPurchaseForTest). The app's code
// never calls those. launchBillingFlow only records the request and buys nothing.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val DEVELOPER_ERROR = 5
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build(): BillingClient {
            checkNotNull(context.applicationContext) { "Please provide a valid Context." }
            return BillingClient(requireNotNull(listener) { "Please provide a valid listener for purchases updates." })
        }
    }

    /** True once startConnection has finished and until endConnection. */
    var isReady = false
        private set

    /** Every billing flow launched through this client, in order (read by tests). */
    val launchedFlows = mutableListOf<BillingFlowParams>()

    fun startConnection(stateListener: BillingClientStateListener) {
        // The store answers asynchronously, on the main thread, as the library does.
        Handler(Looper.getMainLooper()).post {
            isReady = true
            stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    fun endConnection() {
        isReady = false
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
        if (params.productDetailsParamsList.isEmpty()) return BillingResult(BillingResponseCode.DEVELOPER_ERROR)
        launchedFlows += params
        return BillingResult(BillingResponseCode.OK)
    }

    /** Test-facing: the store completes a purchase and reports it to this client's listener. */
    fun deliverPurchaseForTest(purchase: Purchase) {
        owned += purchase
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
    }

    internal fun productType(productId: String) =
        catalog.firstOrNull { it.productId == productId }?.productType ?: ProductType.INAPP

    companion object {
        internal val catalog = mutableListOf<ProductDetails>()
        internal val owned = mutableListOf<Purchase>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        /** Test-facing: products the store offers from now on. */
        fun offerForTest(vararg details: ProductDetails) {
            catalog += details
        }

        /** Test-facing: empties the store's offers and the account's purchases. */
        fun resetForTest() {
            catalog.clear()
            owned.clear()
        }
    }
}
