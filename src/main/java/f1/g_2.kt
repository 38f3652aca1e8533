package f1

import android.os.OutcomeReceiver
import app.util.h_2
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes [continuation] with a platform call's result or error. */
class g_2<R>(private val continuation: h_2<R>) : OutcomeReceiver<R, Exception> {
    override fun onResult(result: R) {
        continuation.resume(result)
    }

    override fun onError(error: Exception) {
        continuation.resumeWithException(error)
    }
}
