/*
 * Lets a coroutine await an OutcomeReceiver-based platform call: the receiver is handed to the
 * call, and whichever callback fires ends the suspension.
 */
package continuations

import android.os.OutcomeReceiver
import app.util.CancellableContinuationImpl
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes [continuation] with a platform call's result or error. */
class ContinuationOutcomeReceiver<R>(private val continuation: CancellableContinuationImpl<R>) : OutcomeReceiver<R, Exception> {
    override fun onResult(result: R) {
        continuation.resume(result)
    }

    /**
     * The awaiting caller gets this error thrown back.
     */
    override fun onError(error: Exception) {
        continuation.resumeWithException(error)
    }
}
