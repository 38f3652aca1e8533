/*
 * Bridges a Play services Task completion into a suspended coroutine. Mode 0 expects a
 * current-place response and resumes with its most likely place. Any other mode passes the task's
 * raw result through, or cancels the coroutine when the task was cancelled.
 */
package app.dorderio.handlers

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class PlaceLikelihoodListener(val mode: Int, val continuation: Continuation<Any?>) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        when (mode) {
            0 -> {
                // Success is checked first because reading the result of an unsuccessful task
                // throws.
                if (!task.isSuccessful) {
                    this.continuation.resumeWithException(task.exception ?: CancellationException())
                    return
                }
                val result = task.result as FindCurrentPlaceResponse? ?: return
                // Most likely place wins; null when there is none.
                val likelihood = result.placeLikelihoods?.maxByOrNull { it.likelihood } ?: return this.continuation.resume(null)
                // With likelihoods 0.2 and 0.7, the place of the 0.7 entry resumes the caller.
                this.continuation.resume(likelihood.place)
            }
            else -> {
                val err = task.exception
                if (err == null) {
                    val cancelled = task.isCanceled
                    // For modes other than 0, the continuation must be a CancellableContinuation,
                    // or this cast throws.
                    val cont = this.continuation as CancellableContinuation<Any?>
                    if (cancelled) {
                        // A cancelled task carries no exception, so cancellation is reached only
                        // after the null check and cancels the waiting coroutine.
                        cont.cancel(null)
                    } else {
                        cont.resume(task.result)
                    }
                } else {
                    (this.continuation as CancellableContinuation<Any?>).resumeWithException(err)
                }
            }
        }
    }
}
