/*
 * Runs once at startup: it checks the purchase status and publishes it to the view model. Only in
 * the trial state does it then fetch both products' details in parallel and publish them.
 */
package app.dorderio.handlers

import app.sun.PurchaseStatus
import com.pribenix.renverix.main.DordeRioActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class DordeRioStartupLambda(val activity: DordeRioActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val status = activity.checkPurchaseStatus(false)
        // The status is published before the trial check, so every state, including non-trial
        // ones, reaches mapViewMode.
        activity.viewModel.mapViewMode.value = status
        if (status !== PurchaseStatus.Trial) {
            return
        }
        // Product details are only loaded while in the trial state.
        val inAppFetch = scope.async(block = FetchInAppDetailsLambda(activity))
        // Both fetches start before either is awaited, so they overlap; the in-app result is
        // stored first, and if a fetch throws, its await rethrows.
        val subscriptionFetch = scope.async(block = FetchSubscriptionDetailsLambda(activity))
        val inAppDetails = activity.viewModel.inAppProductDetails
        // LiveData's value setter needs the main thread, so this body must run on a main-thread
        // dispatcher.
        inAppDetails.value = inAppFetch.await()
        val subscriptionDetails = activity.viewModel.subscriptionProductDetails
        subscriptionDetails.value = subscriptionFetch.await()
    }
}
