/*
 * Runs the purchase path end to end on a started activity. AppDriver seeds the stored status and
 * starts the app, BillingClient's test hooks choose the offers the store holds and deliver
 * purchases as the store would, and the assertions read the view model, the home overlay and the
 * DataStore value under SunHelpers.USER_TYPE. Offer loading, purchase processing and storing
 * finish after the triggering call returns, so each check on them waits in idleUntil on a
 * condition.
 */
package com.pribenix.renverix.main

import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.sun.PurchaseStatus
import app.sun.SunHelpers
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.AppDriver.idleUntil
import com.pribenix.renverix.main.map.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** Buying from the home overlay's offer cards, the status stored and read back after a restart; what does not buy. */
@RunWith(RobolectricTestRunner::class)
class PurchaseFlowTest {

    /**
     * True only when the latest dialog is still showing and its message is the thanks text. With
     * no dialog yet, the cast yields null and the elvis returns false, so idleUntil keeps polling
     * instead of failing.
     */
    private fun thanksShown(activity: DordeRioActivity): Boolean {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog? ?: return false
        return dialog.isShowing &&
            dialog.findViewById<TextView>(android.R.id.message)?.text == activity.getString(R.string.thanks_purchase)
    }

    @Test
    fun buyingOneTimeUnlocksStoresAndSurvivesRestart() {
        AppDriver.reset(null)
        BillingClient.offerForTest(AppDriver.oneTimeOffer(), AppDriver.subscriptionOffer())
        val controller = AppDriver.start()
        val activity = controller.get()
        // The price getters read the loaded product details, so they are checked only once the
        // store has answered.
        idleUntil("offers loaded") { activity.viewModel.inAppProductDetails.value != null }
        assertEquals("€4.99", activity.viewModel.inAppPrice())
        assertEquals("€0.99", activity.viewModel.subscriptionPrice())

        // A date outside the trial's range brings up the home overlay with the offer cards.
        val home = AppDriver.screen<HomeFragment>(activity)
        // Thirty days ahead is past the trial window, which trialDateGateBounds in
        // HomeFragmentTest puts at five days either side of today.
        activity.viewModel.selectedDate.value = LocalDate.now().plusDays(30)
        val cards = home.binding!!.purchaseOptions
        // Waits until the one-time card shows its price and the subscription card is visible, so
        // the click acts on a card bound to a product.
        idleUntil("offer cards") { cards.btnOneTime.purchaseTitle == "€4.99" && cards.btnSubscription.visibility == View.VISIBLE }
        cards.btnOneTime.performClick()
        val flow = activity.billingClient.launchedFlows.single()
        assertEquals(DordeRioActivity.ONE_TIME_PRODUCT, flow.productDetailsParamsList.single().productDetails.productId)
        // Launching the flow buys nothing by itself.
        assertEquals(PurchaseStatus.Trial, activity.viewModel.mapViewMode.value)

        val purchase = Purchase(listOf(DordeRioActivity.ONE_TIME_PRODUCT), "token-1")
        activity.billingClient.deliverPurchaseForTest(purchase)
        // Waits for both results of processing: the LifeTime status and the thanks dialog.
        idleUntil("purchase processed") { activity.viewModel.mapViewMode.value == PurchaseStatus.LifeTime && thanksShown(activity) }
        assertTrue(purchase.isAcknowledged)
        assertEquals(View.GONE, home.binding!!.frameContainerPurchase.visibility)
        assertTrue(home.mMap.uiSettings.isScrollGesturesEnabled)
        // Persisted as the status name; after the restart below, this value is the only place
        // LifeTime can come from.
        assertEquals("LifeTime", AppDriver.stored(SunHelpers.USER_TYPE))

        // The store forgets the purchase: after the restart the status can come from the DataStore only.
        BillingClient.resetForTest()
        // The first activity is torn down fully, so the second one must load the status afresh
        // rather than keep it in memory.
        controller.pause().stop().destroy()
        val again = AppDriver.start().get()
        idleUntil("status after restart") { again.viewModel.mapViewMode.value == PurchaseStatus.LifeTime }
    }

    @Test
    fun aSubscriptionTheStoreNoLongerHoldsEndsAtTheForcedCheck() {
        // The stored status says Subscription but nothing given to the store in this test confirms
        // it, so the next store check turns it into Trial.
        AppDriver.reset(PurchaseStatus.Subscription)
        val activity = AppDriver.start().get()
        idleUntil("stored status") { activity.viewModel.mapViewMode.value == PurchaseStatus.Subscription }
        val home = AppDriver.screen<HomeFragment>(activity)
        // A fixed GPS location; its latitude is checked after the grant to prove the device
        // location was read.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.21; longitude = 16.37; time = System.currentTimeMillis() }
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // The location button asks for the permission; granting it reads the device location and
        // asks the store again.
        home.binding!!.btnLocation.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // Granted in the shadow before the result is delivered, so any permission check made while
        // handling the result agrees with it.
        AppDriver.grant(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        // The check replaces Subscription with Trial both in memory and in the DataStore.
        idleUntil("trial stored") {
            activity.viewModel.mapViewMode.value == PurchaseStatus.Trial && AppDriver.stored(SunHelpers.USER_TYPE) == "Trial"
        }
        assertEquals(48.21, activity.viewModel.lastLocation.value!!.latitude, 1e-9)
        activity.viewModel.selectedDate.value = LocalDate.now().plusDays(30)
        idleUntil("the date locked again") { home.binding!!.frameContainerPurchase.visibility == View.VISIBLE }
    }

    @Test
    fun subscriptionFlowCarriesTheOfferToken() {
        AppDriver.reset(null)
        BillingClient.offerForTest(AppDriver.subscriptionOffer())
        val activity = AppDriver.start().get()
        val cards = AppDriver.screen<HomeFragment>(activity).binding!!.purchaseOptions
        // Thirty days back is outside the window too, since six days back already locks.
        activity.viewModel.selectedDate.value = LocalDate.now().minusDays(30)
        // The subtitle embeds the price in a formatted string, hence contains instead of equality.
        idleUntil("subscription card") { cards.btnSubscription.purchaseSubTitle.contains("€0.99") && cards.btnSubscription.visibility == View.VISIBLE }
        cards.btnSubscription.performClick()
        // A subscription flow must carry the offer token of the offer registered above, not only
        // the product.
        assertEquals("offer-1", activity.billingClient.launchedFlows.single().productDetailsParamsList.single().offerToken)
        activity.billingClient.deliverPurchaseForTest(Purchase(listOf(DordeRioActivity.SUBSCRIPTION_PRODUCT), "token-2"))
        idleUntil("subscribed and stored") {
            activity.viewModel.mapViewMode.value == PurchaseStatus.Subscription && AppDriver.stored(SunHelpers.USER_TYPE) == "Subscription"
        }
    }

    @Test
    fun unknownOrPendingPurchaseKeepsTrial() {
        val activity = AppDriver.startHome()
        // Nothing loaded: a tap on buy has no product to sell.
        activity.purchaseOneTime()
        assertTrue(activity.billingClient.launchedFlows.isEmpty())

        // A pending purchase of the real product must neither unlock nor be acknowledged.
        val pending = Purchase(listOf(DordeRioActivity.ONE_TIME_PRODUCT), "token-3", Purchase.PurchaseState.PENDING)
        activity.billingClient.deliverPurchaseForTest(pending)
        val unknown = Purchase(listOf("gift_card"), "token-4")
        activity.billingClient.deliverPurchaseForTest(unknown)
        // The wait also gives both deliveries time to be processed before the checks below.
        idleUntil("unknown product processed") { thanksShown(activity) }
        assertEquals(PurchaseStatus.Trial, activity.viewModel.mapViewMode.value)
        assertTrue(!pending.isAcknowledged)
        assertEquals("Trial", AppDriver.stored(SunHelpers.USER_TYPE))
    }
}
