// Stand-in for Play Billing's Kotlin extensions (billing-ktx): the suspend forms of the store queries,
// answered from the stand-in store of BillingClient.kt (nothing offered or owned unless a test said so).
package com.android.billingclient.api

data class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult {
    if (!isReady) return ProductDetailsResult(BillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED), null)
    val found = params.productList.mapNotNull { wanted ->
        BillingClient.catalog.firstOrNull { it.productId == wanted.productId && it.productType == wanted.productType }
    }
    return ProductDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK), found)
}

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult {
    if (!isReady) return PurchasesResult(BillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
    val mine = BillingClient.owned.filter { p -> p.products.any { productType(it) == params.productType } }
    return PurchasesResult(BillingResult(BillingClient.BillingResponseCode.OK), mine)
}

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    if (!isReady) return BillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
    if (params.purchaseToken.isEmpty()) return BillingResult(BillingClient.BillingResponseCode.DEVELOPER_ERROR)
    val purchase = BillingClient.owned.firstOrNull { it.purchaseToken == params.purchaseToken }
        ?: return BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
    // Sets the flag on the stored Purchase object itself, so results from earlier queries see it
    // too; a Play Billing Purchase keeps its original flag, and only a new query shows the
    // acknowledgement.
    purchase.isAcknowledged = true
    return BillingResult(BillingClient.BillingResponseCode.OK)
}
