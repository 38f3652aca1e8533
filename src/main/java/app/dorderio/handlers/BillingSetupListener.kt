package app.dorderio.handlers

import com.google.android.gms.internal.play_billing.c3_2
import com.pribenix.renverix.main.DordeRioActivity
import app.util.r0_2
import k3.e_2
import k3.j_2

internal class BillingSetupListener(private val activity: DordeRioActivity, private val kind: Int) : e_2 {
    // A response code of 0 means the billing request succeeded
    override fun a(result: j_2) {
        // Kind 0 launches the startup lambda; other kinds refresh without forcing and post the
        // result to resultData.
        when (kind) {
            0 -> {
                if (result.a == 0) c3_2.v(
                    u.c_2.j(activity),
                    null,
                    0,
                    DordeRioStartupLambda(activity),
                    3
                )
            }
            else -> {
                // Any non-zero response code does nothing in either kind.
                if (result.a == 0) c3_2.v(
                    u.c_2.j(activity), r0_2.b, 0, {
                        val resultData = activity.viewModel().resultData
                        val refreshResult = activity.refreshSun(false)
                        resultData.j(refreshResult)
                    }, 2
                )
            }
        }
    }
}
