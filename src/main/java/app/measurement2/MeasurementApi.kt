package app.measurement2

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import f1.g_2
import app.util.h_2
import j.a_2
import k3.f0_2
import app.measurement2.b_2
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class MeasurementApi(context: Context) : f0_2() {

    val measurementManager: MeasurementManager =
        context.getSystemService(MeasurementManager::class.java)!!

    /**
     * Bridges the callback-based status call into a suspend function. The outcome receiver wraps
     * cont and resumes this coroutine.
     */
    override suspend fun c(): Int = suspendCoroutineUninterceptedOrReturn { continuation ->
        val cont = h_2(1, continuation.intercepted())
        cont.w()
        // The executor argument decides the thread the outcome receiver is called on.
        measurementManager.getMeasurementApiStatus(a_2(2), g_2(cont))
        cont.t()
    }

    /**
     * A null inputEvent registers the source as an event. A non-null one registers it as a click.
     */
    override suspend fun j(attributionSource: Uri, inputEvent: InputEvent?) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val cont = h_2(1, continuation.intercepted())
            cont.w()
            measurementManager.registerSource(
                attributionSource,
                inputEvent,
                a_2(6),
                g_2(cont)
            )
            cont.t()
        }
    }

    override suspend fun k(attributionSource: Uri) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val cont = h_2(1, continuation.intercepted())
            cont.w()
            // The completion arrives through the outcome receiver, and cont.t() suspends until
            // then unless it has already completed.
            measurementManager.registerTrigger(attributionSource, a_2(3), g_2(cont))
            cont.t()
        }
    }

    suspend fun m(request: m2.a_2) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            h_2(1, continuation.intercepted()).w()
            b_2.c()
            throw NullPointerException()
        }
    }

    suspend fun n(request: m2.d_2) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            h_2(1, continuation.intercepted()).w()
            b_2.g()
            throw NullPointerException()
        }
    }

    suspend fun o(request: m2.e_2) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            h_2(1, continuation.intercepted()).w()
            b_2.h()
            throw NullPointerException()
        }
    }
}
