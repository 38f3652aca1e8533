// Stand-in for Play Billing's Purchase: a purchase the store reports. Only tests build these (and hand
// them over with BillingClient.deliverPurchaseForTest).
package com.android.billingclient.api

class Purchase(val products: List<String>, val purchaseToken: String, val purchaseState: Int = PurchaseState.PURCHASED) {
    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }

    /** Set by the store when acknowledgePurchase succeeds. */
    var isAcknowledged = false
        internal set
}
