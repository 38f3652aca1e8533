package com.pribenix.renverix.main

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.sun.PurchaseStatus
import app.sun.SunHelpers
import app.sun.dataStore
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.pribenix.app.renverix.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Starts the app as the launcher does and drives it; shared by the activity's tests. */
object AppDriver {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The store offers nothing and the DataStore holds the given status (or none). */
    fun reset(stored: PurchaseStatus?) {
        BillingClient.resetForTest()
        runBlocking {
            app.dataStore.edit { if (stored == null) it.remove(SunHelpers.USER_TYPE) else it[SunHelpers.USER_TYPE] = stored.name }
        }
    }

    fun storedStatus(): String? = runBlocking { app.dataStore.data.first()[SunHelpers.USER_TYPE] }

    fun start(): ActivityController<DordeRioActivity> {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(DordeRioActivity::class.java, launch).setup()
        idleUntil("billing connected") { controller.get().billingClient.isReady }
        return controller
    }

    /** Runs the main looper (DataStore answers from another thread) until [done] holds. */
    fun idleUntil(what: String, done: () -> Boolean) {
        repeat(300) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun oneTimeOffer() = ProductDetails(
        DordeRioActivity.ONE_TIME_PRODUCT, BillingClient.ProductType.INAPP,
        ProductDetails.OneTimePurchaseOfferDetails("€4.99", 4_990_000)
    )

    fun subscriptionOffer() = ProductDetails(
        DordeRioActivity.SUBSCRIPTION_PRODUCT, BillingClient.ProductType.SUBS,
        subscriptionOfferDetails = listOf(
            ProductDetails.SubscriptionOfferDetails(
                "offer-1", ProductDetails.PricingPhases(
                    listOf(ProductDetails.PricingPhase("Free", 0), ProductDetails.PricingPhase("€0.99", 990_000))
                )
            )
        )
    )

    fun host(activity: DordeRioActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    fun destination(activity: DordeRioActivity) = host(activity).navController.currentDestination!!.id

    /** The fragment on screen once navigation has settled. */
    inline fun <reified F : Fragment> screen(activity: DordeRioActivity): F {
        idleUntil("${F::class.simpleName} shown") { host(activity).childFragmentManager.primaryNavigationFragment is F }
        return host(activity).childFragmentManager.primaryNavigationFragment as F
    }

    /** Taps a toolbar's navigation (back) arrow. */
    fun tapBackArrow(toolbar: ViewGroup) {
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        ShadowLooper.idleMainLooper()
    }

    fun View.shown() = visibility == View.VISIBLE
}
