package com.pribenix.renverix.main.purchase

import app.purchase.PurchaseInterface

/**
 * The purchase screen's host; it buys through the host's purchaseOneTime/purchaseSubscription.
 */
interface PurchaseListener : PurchaseInterface
