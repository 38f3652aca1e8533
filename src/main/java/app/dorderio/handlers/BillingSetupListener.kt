package app.dorderio.handlers

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.pribenix.renverix.main.DordeRioActivity
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BillingSetupListener(private val activity: DordeRioActivity, private val kind: Int) : BillingClientStateListener {
    // A response code of 0 means the billing request succeeded
    override fun onBillingSetupFinished(result: BillingResult) {
        // Kind 0 launches the startup lambda; other kinds refresh without forcing and post the
        // resulting status to mapViewMode.
        when (kind) {
            0 -> {
                if (result.responseCode == 0) activity.lifecycleScope.launch(
                    block = DordeRioStartupLambda(activity)
                )
            }
            else -> {
                // Any non-zero response code does nothing in either kind.
                if (result.responseCode == 0) activity.lifecycleScope.launch(
                    Dispatchers.IO) {
                        val resultData = activity.viewModel.mapViewMode
                        val refreshResult = activity.refreshSun(false)
                        resultData.postValue(refreshResult)
                    }
            }
        }
    }

    // The client stays not ready until a retry button connects it again.
    override fun onBillingServiceDisconnected() {
        Log.w(activity.tag, "Billing service disconnected")
    }
}
