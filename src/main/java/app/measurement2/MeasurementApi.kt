/*
 * Adapts the platform MeasurementManager's callback calls to suspend functions. Each call wraps
 * the caller's intercepted continuation in a CancellableContinuationImpl, passes it to the manager
 * inside a ContinuationOutcomeReceiver with a DirectExecutor, and returns cont.getResult() from
 * suspendCoroutineUninterceptedOrReturn. The manager is looked up once at construction and shared
 * by every call.
 */
package app.measurement2

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import app.adservices.AttributionService
import continuations.ContinuationOutcomeReceiver
import app.util.CancellableContinuationImpl
import executors.DirectExecutor
import app.measurement2.RequestBuilders
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class MeasurementApi(context: Context) : AttributionService() {

    /**
     * getSystemService returns null where the measurement service is unavailable, so construction
     * then fails with a NullPointerException.
     */
    val measurementManager: MeasurementManager =
        context.getSystemService(MeasurementManager::class.java)!!

    /**
     * Resumes with the status Int the manager reports to the outcome receiver.
     */
    override suspend fun getMeasurementApiStatus(): Int = suspendCoroutineUninterceptedOrReturn { continuation ->
        val cont = CancellableContinuationImpl(1, continuation.intercepted())
        cont.initCancellability()
        measurementManager.getMeasurementApiStatus(DirectExecutor(2), ContinuationOutcomeReceiver(cont))
        cont.getResult()
    }

    override suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) {
        // Per MeasurementManager, a null inputEvent registers a view event and a non-null one a
        // click on the source.
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val cont = CancellableContinuationImpl(1, continuation.intercepted())
            cont.initCancellability()
            measurementManager.registerSource(
                attributionSource,
                inputEvent,
                DirectExecutor(6),
                ContinuationOutcomeReceiver(cont)
            )
            cont.getResult()
        }
    }

    /**
     * Registers attributionSource as a trigger; the caller gets no value back, only completion or
     * failure.
     */
    override suspend fun registerTrigger(attributionSource: Uri) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val cont = CancellableContinuationImpl(1, continuation.intercepted())
            cont.initCancellability()
            // The completion arrives through the outcome receiver, and cont.getResult() suspends until
            // then unless it has already completed.
            measurementManager.registerTrigger(attributionSource, DirectExecutor(3), ContinuationOutcomeReceiver(cont))
            cont.getResult()
        }
    }

    suspend fun deleteRegistrations(request: DeletionRequest) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            CancellableContinuationImpl(1, continuation.intercepted()).initCancellability()
            RequestBuilders.deletionRequest()
            throw NullPointerException()
        }
    }

    suspend fun registerSource(request: SourceRegistrationRequest) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            CancellableContinuationImpl(1, continuation.intercepted()).initCancellability()
            RequestBuilders.sourceRegistrationRequest()
            throw NullPointerException()
        }
    }

    suspend fun registerWebSource(request: WebSourceRegistrationRequest) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            CancellableContinuationImpl(1, continuation.intercepted()).initCancellability()
            RequestBuilders.webSourceRegistrationRequest()
            throw NullPointerException()
        }
    }
}
