package app.solvevel

import app.dorderio.handlers.BillingSetupListener
import com.android.billingclient.api.BillingClient
import com.pribenix.renverix.main.DordeRioActivity
import com.pribenix.renverix.main.map.HomeFragment
import kotlinx.coroutines.CoroutineScope

internal class InitBillingLambda(val fragment: HomeFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With as?, a host other than DordeRioActivity skips billing setup entirely.
        val activity = fragment.requireActivity() as? DordeRioActivity
        activity?.apply {
            // The client is stored on the activity before startConnection() starts setup on it.
            billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
            billingClient.startConnection(BillingSetupListener(this, 1))
        }
    }

}
