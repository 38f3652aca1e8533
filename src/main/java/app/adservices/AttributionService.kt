package app.adservices

import android.net.Uri
import android.view.InputEvent

/** Attribution reporting of the Privacy Sandbox. */
abstract class AttributionService {
    /** Whether the measurement API is enabled (1) or not (0). */
    abstract suspend fun getMeasurementApiStatus(): Int

    /** Registers an attribution source: a click when [inputEvent] is given, else a view. */
    abstract suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?)

    abstract suspend fun registerTrigger(trigger: Uri)
}
