package com.pribenix.renverix.main

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.sun.PurchaseStatus
import app.sun.SunHelpers
import app.sun.dataStore
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.map.HomeFragment
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Starts the app as the launcher does and drives it; shared by the activity's tests. */
object AppDriver {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The store offers nothing and the DataStore holds the given status and first-launch flag (or
     * none): it outlives a test in the shared sandbox.
     */
    fun reset(stored: PurchaseStatus?, firstLaunch: Boolean? = false) {
        BillingClient.resetForTest()
        runBlocking {
            app.dataStore.edit {
                if (stored == null) it.remove(SunHelpers.USER_TYPE) else it[SunHelpers.USER_TYPE] = stored.name
                if (firstLaunch == null) it.remove(SunHelpers.FIRST_LAUNCH) else it[SunHelpers.FIRST_LAUNCH] = firstLaunch
            }
        }
    }

    fun <T> stored(key: Preferences.Key<T>): T? = runBlocking { app.dataStore.data.first()[key] }

    fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    fun start(): ActivityController<DordeRioActivity> {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(DordeRioActivity::class.java, launch).setup()
        idleUntil("billing connected") { controller.get().billingClient.isReady }
        return controller
    }

    /** Starts the app after a reset (trial, nothing offered, no first-launch help); returns once home shows. */
    fun startHome(): DordeRioActivity {
        reset(null)
        val activity = start().get()
        screen<HomeFragment>(activity)
        return activity
    }

    /**
     * Runs the main looper, its clock 10 ms on each round (delays, layout passes), until [done]
     * holds; real time passes too (DataStore and the sun path answer from other threads).
     */
    fun idleUntil(what: String, done: () -> Boolean) {
        repeat(500) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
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

    /** Taps the centre of [view] as a finger would: down and up sent through its window. */
    fun tap(view: View) {
        val at = IntArray(2).also(view::getLocationInWindow)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        ShadowLooper.idleMainLooper()
    }

    fun View.shown() = visibility == View.VISIBLE
}
