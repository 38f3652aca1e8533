package k3

import android.net.Uri
import android.view.InputEvent
import app.adservices.AttributionService

/** The measurement API: [c] its status, [j] registers a source, [k] a trigger. */
abstract class f0_2 : AttributionService {
    abstract suspend fun c(): Int

    abstract suspend fun j(attributionSource: Uri, inputEvent: InputEvent?)

    abstract suspend fun k(attributionSource: Uri)

    override suspend fun fetchApiStatus(): Int = c()

    override suspend fun recordSource(attributionSource: Uri, inputEvent: InputEvent?) = j(attributionSource, inputEvent)

    override suspend fun recordTrigger(trigger: Uri) = k(trigger)
}
