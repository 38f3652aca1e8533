/*
 * Hosts the navigation graph and links the shared SunViewModel to Play Billing. onCreate starts
 * watching the stored status and connects the billing client. checkPurchaseStatus reconciles the
 * stored PurchaseStatus with the store's purchases, and refreshSun loads the offer details into
 * the view model while the status is Trial. Purchases started by purchaseOneTime or
 * purchaseSubscription come back through onPurchasesUpdated and go one at a time to
 * ProcessPurchaseTask. Billing calls rely on the client that onCreate creates and onDestroy ends.
 */
package com.pribenix.renverix.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.calendar.DateChangeListener
import app.dorderio.handlers.BillingSetupListener
import app.dorderio.handlers.CreationExtrasLambda
import app.dorderio.handlers.DordeRioLoadLambda
import app.dorderio.handlers.LoadItemsTask
import app.dorderio.handlers.MainResultCallback
import app.dorderio.handlers.ObserveStateTask
import app.dorderio.handlers.ProcessPurchaseTask
import app.dorderio.handlers.PurchaseTokenLambda
import app.dorderio.handlers.SaveLocationTask
import app.dorderio.handlers.SunViewModel
import app.dorderio.handlers.SunViewModelFactory
import app.dorderio.handlers.ViewModelFactoryLambda
import app.dorderio.handlers.ViewModelStoreLambda
import app.location.LocationSelectedListener
import app.purchase.PurchaseInterface
import app.sun.PurchaseStatus
import app.sun.SaveUserTypeLambda
import app.sun.SunHelpers
import app.sun.dataStore
import app.sunpath.LocationWriteTask
import app.sunpath.SunPathLocation
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.purchase.PurchaseListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The launcher activity: hosts the navigation graph (home, camera, calibration, about, purchase),
 * owns the shared SunViewModel and the billing client, and keeps the purchase status.
 */
class DordeRioActivity : AppCompatActivity(), PurchasesUpdatedListener, PurchaseInterface, PurchaseListener,
    DateChangeListener, LocationSelectedListener {

    companion object {
        // Store product ids; ProcessPurchaseTask maps them to LifeTime and Subscription.
        const val ONE_TIME_PRODUCT = "one_time_purchase"
        /**
         * checkPurchaseStatus matches these with contains, so any product id that contains one of
         * these strings counts as that product.
         */
        const val SUBSCRIPTION_PRODUCT = "sub_premium_monthly"
    }

    val tag = "DordeRioActivity"

    val viewModelFactory: Lazy<SunViewModelFactory> = lazy(ViewModelFactoryLambda(this, 0))

    val viewModel: SunViewModel by ViewModelLazy(
        SunViewModel::class, ViewModelStoreLambda(this, 0), ViewModelFactoryLambda(this, 1), CreationExtrasLambda(this, 0)
    )

    /**
     * Set in onCreate. Reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient

    /**
     * Registered while the activity is being constructed, because the Activity Result API needs
     * registration before the activity starts. The cast lets MainResultCallback receive the map of
     * permission to granted flag that RequestMultiplePermissions delivers.
     */
    @Suppress("UNCHECKED_CAST")
    private val locationPermissionLauncher = registerForActivityResult(
        RequestMultiplePermissions(), MainResultCallback(this, 0) as ActivityResultCallback<Map<String, Boolean>>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The stored status shows at once; the store's answer follows once billing is connected.
        lifecycleScope.launch { ObserveStateTask(this@DordeRioActivity).run() }
        // The activity itself receives purchase updates in onPurchasesUpdated. Because pending
        // purchases are enabled, a purchase can arrive as PENDING, and isPurchaseValid rejects it
        // until it is paid.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        // The connection opens asynchronously. Until it is set up, isReady is false, so
        // checkPurchaseStatus returns the stored status.
        billingClient.startConnection(BillingSetupListener(this, 0))
    }

    override fun onDestroy() {
        // Ends the store connection made in onCreate.
        billingClient.endConnection()
        super.onDestroy()
    }

    /**
     * A paid purchase the store reports wins (it is acknowledged and stored); otherwise the status
     * is Trial, and Trial is stored. Unless forced, a stored LifeTime or Subscription is trusted
     * without asking; without a store connection the stored status stands.
     */
    suspend fun checkPurchaseStatus(force: Boolean): PurchaseStatus {
        val stored = SunHelpers.getTrialType(this)
        // Example: a stored LifeTime with force false returns LifeTime without a query. A stored
        // Trial, or force true, queries the store unless the client is not ready.
        if ((!force && stored != PurchaseStatus.Trial) || !billingClient.isReady) return stored
        // In-app purchases are checked before subscriptions, and the first valid match returns. A
        // user holding both therefore ends as LifeTime.
        for (type in listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)) {
            val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
            for (purchase in LoadItemsTask(this, params).run().purchasesList) {
                // Only the first product id of each purchase is examined. first() throws
                // NoSuchElementException on an empty product list.
                val productId = purchase.products.first()
                // A product id that contains neither constant skips the purchase through continue,
                // before any validation.
                val status = when {
                    productId.contains(ONE_TIME_PRODUCT) -> PurchaseStatus.LifeTime
                    productId.contains(SUBSCRIPTION_PRODUCT) -> PurchaseStatus.Subscription
                    else -> continue
                }
                // Validation comes after matching and may acknowledge the purchase as a side
                // effect.
                if (!isPurchaseValid(purchase)) continue
                // The status is written only when it changed, so a repeated check leaves the data
                // store alone.
                if (status != stored) dataStore.edit(SaveUserTypeLambda(status))
                return status
            }
        }
        // If neither list has a valid matching purchase, a stored paid status is demoted to Trial,
        // for example a stored Subscription the store no longer reports.
        if (stored != PurchaseStatus.Trial) dataStore.edit(SaveUserTypeLambda(PurchaseStatus.Trial))
        return PurchaseStatus.Trial
    }

    suspend fun fetchInAppProductDetails(): ProductDetails? =
        fetchProductDetails(ONE_TIME_PRODUCT, BillingClient.ProductType.INAPP)

    suspend fun fetchSubscriptionDetails(): ProductDetails? =
        fetchProductDetails(SUBSCRIPTION_PRODUCT, BillingClient.ProductType.SUBS)

    private suspend fun fetchProductDetails(productId: String, type: String): ProductDetails? {
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(type).build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        // coroutineScope completes once DordeRioLoadLambda is done. Its result is cast to
        // ProductDetailsResult, and a null or empty list yields null.
        val result = coroutineScope(DordeRioLoadLambda(this, params)) as ProductDetailsResult
        return result.productDetailsList?.firstOrNull()
    }

    /**
     * Asks the store again and returns the status; during the trial the offers are reloaded. Safe
     * off the main thread (the offers are posted).
     */
    suspend fun refreshSun(force: Boolean): PurchaseStatus {
        // Example: force false with a stored LifeTime returns at once and skips both fetches.
        val status = checkPurchaseStatus(force)
        if (status == PurchaseStatus.Trial) {
            // postValue lets this run off the main thread. The two fetches run one after the
            // other, and a failed fetch posts null, which the purchase methods treat as no offer.
            viewModel.inAppProductDetails.postValue(fetchInAppProductDetails())
            viewModel.subscriptionProductDetails.postValue(fetchSubscriptionDetails())
        }
        return status
    }

    /**
     * Reads the device's last known location into lastLocation; without a location permission or
     * a fix it stays as it was.
     */
    @SuppressLint("MissingPermission")
    suspend fun updateLastLocation() {
        val permissions = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Either location permission is enough. With neither, nothing is read.
        if (permissions.none { ContextCompat.checkSelfPermission(this, it) == PERMISSION_GRANTED }) return
        val manager = getSystemService(LocationManager::class.java) ?: return
        // Among the cached fixes of the enabled providers, the newest by time wins. For example,
        // gps at time 1000 and network at time 2000 gives the network fix. No provider or no
        // cached fix returns early.
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time } ?: return
        viewModel.lastLocation.value = location
    }

    /**
     * Runs once a location permission is granted: the device location, then the status again.
     */
    suspend fun refreshPurchaseState() {
        updateLastLocation()
        // force true queries the store even when a paid status is stored.
        viewModel.mapViewMode.value = checkPurchaseStatus(true)
    }

    /**
     * A purchase counts once it is paid (not pending) and acknowledged; an unacknowledged one is
     * acknowledged here.
     */
    suspend fun isPurchaseValid(purchase: Purchase): Boolean {
        // Pending and unspecified purchases return false without being acknowledged, so they are
        // checked again on a later call.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return false
        if (purchase.isAcknowledged) return true
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // Only an OK response makes the purchase count, so a failed acknowledgment leaves it
        // invalid for this check.
        val result = coroutineScope(PurchaseTokenLambda(this, params)) as BillingResult
        return result.responseCode == BillingClient.BillingResponseCode.OK
    }

    fun purchaseOneTime() {
        // Does nothing until refreshSun has posted the offer.
        val details = viewModel.inAppProductDetails.value ?: return
        launchPurchase(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())
    }

    fun purchaseSubscription() {
        val details = viewModel.subscriptionProductDetails.value ?: return
        // The token of the first subscription offer is used. A subscription with no offers starts
        // no flow.
        val offer = details.subscriptionOfferDetails?.firstOrNull() ?: return
        launchPurchase(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                .setOfferToken(offer.offerToken).build()
        )
    }

    private fun launchPurchase(product: BillingFlowParams.ProductDetailsParams) {
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product)).build()
        // This only opens the store's purchase sheet. The outcome arrives later in
        // onPurchasesUpdated.
        val result = billingClient.launchBillingFlow(this, params)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(tag, "Billing flow not started: ${result.responseCode} ${result.debugMessage}")
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A cancel, an error, or OK without a list ends here with only a log line.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.i(tag, "No purchase: ${billingResult.responseCode} ${billingResult.debugMessage}")
            return
        }
        for (purchase in purchases) {
            // Each purchase gets its own coroutine in the activity's lifecycle scope, which is
            // cancelled when the activity is destroyed.
            lifecycleScope.launch { ProcessPurchaseTask(this@DordeRioActivity, purchase).run() }
        }
    }

    fun requestLocationPermission() {
        locationPermissionLauncher.launch(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        )
    }

    /**
     * Needs nav_host_fragment in the layout set in onCreate to be a NavHostFragment, or the cast
     * throws.
     */
    private fun navController() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    // The camera's compass-accuracy warning leads to the calibration screen.
    override fun openCalibration() {
        navController().navigate(R.id.nav_calibrate)
    }

    // The purchase overlay's button opens the purchase screen for the current status.
    override fun startPurchase() {
        // A null status counts as premium, because null is not equal to Trial.
        val isPremium = viewModel.mapViewMode.value != PurchaseStatus.Trial
        navController().navigate(R.id.nav_purchase, bundleOf("isPremium" to isPremium))
    }

    // "Save current location" from the place menu's dialog.
    override fun onLocationSelected(location: SunPathLocation) {
        lifecycleScope.launch { SaveLocationTask(this@DordeRioActivity, location).run() }
    }

    override fun onLocationDelete(location: SunPathLocation) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher because call() runs the write on the repository's DAO
            // synchronously.
            LocationWriteTask(viewModel.repository.dao, arrayOf(location), 1).call()
        }
    }
}
