package app.measurement

import android.net.Uri
import android.view.InputEvent

import app.adservices.AttributionService
import app.futures.AsyncResult
import app.ktx.CameraUtils
import app.measurement2.DateChangeListener
import app.measurement2.MeasurementApi
import app.measurement2.SelectionSource
import app.measurement2.WebRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Each working call runs its measurement request on the background dispatcher and returns it as an
 * AsyncResult.
 */
class MeasurementFuturesImpl(measurementApi: MeasurementApi) {
    /**
     * Typed as AttributionService, so every request below goes through that interface.
     */
    val measurementApi: AttributionService = measurementApi

    fun deleteRecords(deletionRequest: SelectionSource): AsyncResult {
        throw NullPointerException()
    }

    fun getMeasurementApiStatus(): AsyncResult {
        return CameraUtils.asResult(
            CoroutineScope(Dispatchers.Default).async {
                measurementApi.fetchApiStatus()
            }
        )
    }

    /**
     * The event may be null and is passed to recordSource unchanged.
     */
    fun registerClick(attributionSource: Uri, event: InputEvent?): AsyncResult {
        return CameraUtils.asResult(
            CoroutineScope(Dispatchers.Default).async {
                measurementApi.recordSource(attributionSource, event)
            }
        )
    }

    fun registerTrigger(trigger: Uri): AsyncResult {
        return CameraUtils.asResult(
            CoroutineScope(Dispatchers.Default).async {
                measurementApi.recordTrigger(trigger)
            }
        )
    }

    fun registerSource(request: DateChangeListener): AsyncResult {
        throw NullPointerException()
    }

    fun registerWebSource(request: WebRequest): AsyncResult {
        throw NullPointerException()
    }
}
