/*
 * Handles clicks on the purchase screen, with one instance per button and what choosing the
 * action: navigate up, make sure billing is connected and run startup, or start a one-time or
 * subscription purchase. Every action except navigation casts fragment.purchaseInterface to
 * DordeRioActivity, so the fragment must be hosted by that activity.
 */
package app.purchase

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.dorderio.handlers.BillingSetupListener
import app.dorderio.handlers.DordeRioStartupLambda
import com.pribenix.renverix.main.DordeRioActivity
import com.pribenix.renverix.main.purchase.PurchaseFragment
import kotlinx.coroutines.launch

internal class PurchaseClickListener(
    private val fragment: PurchaseFragment,
    private val what: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (what) {
            0 -> fragment.findNavController().navigateUp()
            // Connect the billing client first if it is not ready yet
            1 ->
                fragment.lifecycleScope.launch {
                    val activity = fragment.purchaseInterface as DordeRioActivity
                    if (activity.billingClient.isReady) {
                        activity.lifecycleScope.launch(
                            block = DordeRioStartupLambda(activity)
                        )
                    } else if (!activity.billingClient.isReady) {
                        activity.billingClient
                            .startConnection(BillingSetupListener(activity, 0))
                    }
                }
            // Click on one-time-offer button
            2 -> (fragment.purchaseInterface as DordeRioActivity).purchaseOneTime()
            // Click on subscription button
            else -> (fragment.purchaseInterface as DordeRioActivity).purchaseSubscription()
        }
    }
}
