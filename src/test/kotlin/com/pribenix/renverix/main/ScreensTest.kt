/*
 * Opens the about, calibration and purchase destinations, checks what each shows and checks that
 * its toolbar arrow returns to nav_home. AppDriver supplies the started activity, the fragment on
 * screen and the current destination id, and views are read straight from each fragment's view or
 * binding. The purchase tests vary the stored status and the store's offers to reach the screen's
 * three states: the refresh container, the offer cards, and the premium title with neither.
 */
package com.pribenix.renverix.main

import android.hardware.Sensor
import android.widget.TextView
import app.sun.PurchaseStatus
import com.android.billingclient.api.BillingClient
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.AppDriver.idleUntil
import com.pribenix.renverix.main.AppDriver.shown
import com.pribenix.renverix.main.about.AboutFragment
import com.pribenix.renverix.main.calibration.CalibrationFragment
import com.pribenix.renverix.main.purchase.PurchaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSensor

/** The calibration, about and purchase screens, each with its back arrow. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun aboutShowsVersionAndGoesBack() {
        val activity = AppDriver.startHome()
        // Navigates by id directly; reaching these screens from the menu is covered by
        // HomeFragmentTest.mainMenuItems.
        AppDriver.host(activity).navController.navigate(R.id.nav_about)
        val about = AppDriver.screen<AboutFragment>(activity)
        val view = about.requireView()
        assertEquals("1.0.9", view.findViewById<TextView>(R.id.tv_version).text.toString())
        assertFalse(view.findViewById<TextView>(R.id.btn_consume).shown())
        AppDriver.tapBackArrow(view.findViewById(R.id.toolBar))
        assertEquals(R.id.nav_home, AppDriver.destination(activity))
    }

    @Test
    fun calibrationFollowsMagnetometerAccuracy() {
        val activity = AppDriver.startHome()
        activity.openCalibration()
        val calibration = AppDriver.screen<CalibrationFragment>(activity)
        val label = calibration.requireView().findViewById<TextView>(R.id.tv_sensor_accuracy)
        val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        // Accuracies 0 to 3 are the SensorManager levels unreliable, low, medium and high. 7 is
        // outside them and must fall back to the low label in red.
        val expected = mapOf(
            0 to (R.string.unreliable to android.R.color.holo_red_dark),
            1 to (R.string.low to android.R.color.holo_red_dark),
            2 to (R.string.medium to android.R.color.holo_orange_dark),
            3 to (R.string.high to android.R.color.holo_green_dark),
            7 to (R.string.low to android.R.color.holo_red_dark)
        )
        // There is no looper idling between the call and the check, so each accuracy change must
        // update the label at once.
        for ((accuracy, want) in expected) {
            calibration.onAccuracyChanged(magnetometer, accuracy)
            assertEquals(activity.getString(want.first), label.text.toString())
            assertEquals(activity.getColor(want.second), label.currentTextColor)
        }
        // The accelerometer's accuracy does not touch the label.
        calibration.onAccuracyChanged(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), 3)
        // This is the low label left by the map's last entry, accuracy 7, since mapOf keeps
        // insertion order.
        assertEquals(activity.getString(R.string.low), label.text.toString())
        AppDriver.tapBackArrow(calibration.requireView().findViewById(R.id.toolBar))
        assertEquals(R.id.nav_home, AppDriver.destination(activity))
    }

    @Test
    fun purchaseScreenDuringTrialOffersCardsAndBuys() {
        val activity = AppDriver.startHome()
        activity.startPurchase()
        val screen = AppDriver.screen<PurchaseFragment>(activity)
        val binding = screen.binding!!
        // A Trial user gets the unlock title.
        assertEquals(activity.getString(R.string.purchase_to_unlock), binding.tvTitle.text.toString())
        // The unpaid store offers nothing: no cards, the refresh container instead.
        idleUntil("refresh shown") { binding.containerRefresh.shown() }
        assertFalse(binding.purchaseviewOneTime.shown())

        // Offers exist only from here on, so the cards can appear only if the refresh button
        // queries the store again.
        BillingClient.offerForTest(AppDriver.oneTimeOffer(), AppDriver.subscriptionOffer())
        binding.btnRefresh.performClick()
        idleUntil("cards shown") { binding.purchaseviewOneTime.shown() && binding.purchaseviewSubscription.shown() }
        assertFalse(binding.containerRefresh.shown())
        assertEquals("€4.99", binding.purchaseviewOneTime.purchaseTitle)
        // The subtitle is the sub_price string with the subscription price filled in.
        assertEquals(activity.getString(R.string.sub_price, "€0.99"), binding.purchaseviewSubscription.purchaseSubTitle)

        // Tapping the card itself launches the one-time flow.
        binding.purchaseviewOneTime.performClick()
        assertEquals(DordeRioActivity.ONE_TIME_PRODUCT,
            activity.billingClient.launchedFlows.single().productDetailsParamsList.single().productDetails.productId)
        AppDriver.tapBackArrow(binding.toolBar)
        assertEquals(R.id.nav_home, AppDriver.destination(activity))
    }

    @Test
    fun purchaseScreenWhenPremiumShowsNoCards() {
        AppDriver.reset(PurchaseStatus.LifeTime)
        val activity = AppDriver.start().get()
        // The stored LifeTime status is loaded before the screen opens, so the screen sees a
        // premium user.
        idleUntil("stored status") { activity.viewModel.mapViewMode.value == PurchaseStatus.LifeTime }
        activity.startPurchase()
        val binding = AppDriver.screen<PurchaseFragment>(activity).binding!!
        // Waits for the one-time card to settle rather than sleeping for a fixed delay, then runs
        // the other checks.
        idleUntil("offers settled") { binding.purchaseviewOneTime.visibility != android.view.View.VISIBLE }
        assertEquals(activity.getString(R.string.purchase_premium), binding.tvTitle.text.toString())
        assertFalse(binding.purchaseviewSubscription.shown())
        assertFalse(binding.containerRefresh.shown())
        // The screen stays the current destination: showing no cards does not navigate away.
        assertTrue(AppDriver.destination(activity) == R.id.nav_purchase)
    }
}
