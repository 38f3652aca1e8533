package app.dorderio.handlers

import android.text.TextUtils
import com.google.android.gms.internal.play_billing.q_2
import com.pribenix.renverix.main.DordeRioActivity
import app.util.d0_2

internal class PurchaseTokenLambda(private val activity: DordeRioActivity, private val params: k3.a_2) :
    suspend (d0_2) -> Any? {
    /**
     * Suspends until the listener completes the deferred; every branch delivers a result through
     * the listener.
     */
    override suspend operator fun invoke(p1: d0_2): Any? {
        val client = activity.billingClient()
        val deferred = y.f_2.b()
        val listener = k3.d_2(deferred)
        // Each failed check is logged and handed to the listener; otherwise the request runs with a 30 s timeout
        if (!client.a()) {
            val result = k3.c0_2.j
            (client.f as k3.b_2).a(k3.a0_2.b(2, 3, result))
            listener.a(result)
        } else if (TextUtils.isEmpty(params.l)) {
            q_2.e("BillingClient", "Please provide a valid purchase token.")
            val result = k3.c0_2.g
            (client.f as k3.b_2).a(k3.a0_2.b(26, 3, result))
            listener.a(result)
        } else if (!client.l) {
            val result = k3.c0_2.b
            (client.f as k3.b_2).a(k3.a0_2.b(27, 3, result))
            listener.a(result)
        } else if (client.h(k3.x_2(client, params, listener, 4), 30000L, i.j_2(client, listener, 11), client.d()) == null) {
            val result = client.f()
            (client.f as k3.b_2).a(k3.a0_2.b(25, 3, result))
            listener.a(result)
        }
        // Waits for whichever result the listener received.
        return deferred.B()
    }
}
