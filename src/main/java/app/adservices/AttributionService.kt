package app.adservices

import android.net.Uri
import android.view.InputEvent

/** Attribution reporting of the Privacy Sandbox. */
interface AttributionService {
    /** Whether the measurement API is enabled (1) or not (0). */
    suspend fun fetchApiStatus(): Int

    /** Registers an attribution source: a click when [inputEvent] is given, else a view. */
    suspend fun recordSource(attributionSource: Uri, inputEvent: InputEvent?)

    suspend fun recordTrigger(trigger: Uri)
}
