package androidx.lifecycle

import app.callbacks.CompleterHandle
import app.util.DeferredJob
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.util.concurrent.CancellationException

/** On the job's completion, completes [completer] with its result, its failure or its cancellation. */
class CompleterCompletionHandler(@JvmField val kind: Int, @JvmField val completer: CompleterHandle, @JvmField val job: DeferredJob) : (Throwable?) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        when (cause) {
            null -> completer.set(job.deferred.getCompleted())
            is CancellationException -> completer.setCancelled()
            else -> completer.setException(cause)
        }
    }
}
