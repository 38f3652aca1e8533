/*
 * Exposes three measurement calls as AsyncResult futures: getMeasurementApiStatus, registerClick
 * and registerTrigger each start the matching AttributionService call in a new coroutine on
 * Dispatchers.Default. Each then hands the resulting Deferred to
 * FutureAdapters.asListenableFuture, so callers get a future, not a suspend call.
 */
package app.measurement

import android.net.Uri
import android.view.InputEvent

import app.adservices.AttributionService
import app.futures.AsyncResult
import app.ktx.FutureAdapters
import app.measurement2.SourceRegistrationRequest
import app.measurement2.MeasurementApi
import app.measurement2.DeletionRequest
import app.measurement2.WebSourceRegistrationRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class MeasurementFuturesImpl(measurementApi: MeasurementApi) {
    /**
     * Holds the MeasurementApi passed in, typed as AttributionService, which is the interface the
     * async calls go through.
     */
    val measurementApi: AttributionService = measurementApi

    fun deleteRecords(deletionRequest: DeletionRequest): AsyncResult {
        throw NullPointerException()
    }

    fun getMeasurementApiStatus(): AsyncResult {
        return FutureAdapters.asListenableFuture(
            CoroutineScope(Dispatchers.Default).async {
                measurementApi.getMeasurementApiStatus()
            }
        )
    }

    /**
     * The event may be null and is passed to registerSource unchanged.
     */
    fun registerClick(attributionSource: Uri, event: InputEvent?): AsyncResult {
        return FutureAdapters.asListenableFuture(
            CoroutineScope(Dispatchers.Default).async {
                // This calls AttributionService.registerSource, not this class's registerSource
                // overload.
                measurementApi.registerSource(attributionSource, event)
            }
        )
    }

    fun registerTrigger(trigger: Uri): AsyncResult {
        return FutureAdapters.asListenableFuture(
            CoroutineScope(Dispatchers.Default).async {
                measurementApi.registerTrigger(trigger)
            }
        )
    }

    fun registerSource(request: SourceRegistrationRequest): AsyncResult {
        throw NullPointerException()
    }

    fun registerWebSource(request: WebSourceRegistrationRequest): AsyncResult {
        throw NullPointerException()
    }
}
