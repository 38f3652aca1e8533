package app.dorderio.handlers

import com.android.billingclient.api.Purchase
import androidx.datastore.preferences.core.edit
import app.sun.PurchaseStatus
import app.sun.SaveUserTypeLambda
import app.sun.SunHelpers
import app.sun.dataStore
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.DordeRioActivity

/**
 * Processes a single Purchase received from the Google Play Billing Library:
 *   1. Lets the activity check the purchase.
 *   2. Determines the resulting [PurchaseStatus] based on the products
 *      contained in the purchase.
 *   3. Posts the status to the view model and stores it in the preference
 *      store via [SaveUserTypeLambda].
 *   4. Displays the thanks alert.
 */
class ProcessPurchaseTask(
    private val activity: DordeRioActivity,
    private val purchase: Purchase
) {
    suspend fun run() {
        // Step 1: let the activity check the purchase.
        val handled = activity.isPurchaseValid(purchase)
        // An invalid purchase stops here, so nothing is posted, stored or shown.
        if (!handled) {
            return
        }

        // Step 2: resolve the PurchaseStatus from the product id.
        val productId = purchase.products.first()
        // This is a substring match checked in order. An id containing both markers maps to
        // LifeTime, "sub_premium_monthly_v2" still maps to Subscription, and any other id keeps
        // the stored status.
        val purchaseStatus: PurchaseStatus = when {
            productId.contains("one_time_purchase") -> PurchaseStatus.LifeTime
            productId.contains("sub_premium_monthly") -> PurchaseStatus.Subscription
            else -> SunHelpers.getTrialType(activity)
        }

        // Step 3: post the status and persist it via the data store.
        activity.viewModel.mapViewMode.value = purchaseStatus
        activity.dataStore
            .edit(SaveUserTypeLambda(purchaseStatus))

        // Step 4: show the thanks alert.
        val title = activity.getString(R.string.app_name)
        val message = activity.getString(R.string.thanks_purchase)
        SunHelpers.showAlert(activity, title, message)
    }
}
