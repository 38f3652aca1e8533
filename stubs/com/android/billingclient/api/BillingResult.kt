// Stand-in for Play Billing's BillingResult: the response code of a store call.
package com.android.billingclient.api

data class BillingResult(val responseCode: Int, val debugMessage: String = "")
