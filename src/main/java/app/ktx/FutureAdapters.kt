/*
 * Bridges a coroutine Deferred to a ListenableFuture, so that the two outcomes stay linked in both
 * directions.
 */
package app.ktx

import androidx.concurrent.futures.ResolvableFuture
import app.futures.AsyncResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.util.concurrent.CancellationException

object FutureAdapters {
    /**
     * The deferred's outcome as a ListenableFuture; cancelling the future cancels the deferred.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun asListenableFuture(deferred: Deferred<*>): AsyncResult {
        val future = ResolvableFuture.create<Any?>()
        deferred.invokeOnCompletion { cause ->
            when (cause) {
                // A null cause means the deferred completed normally, so getCompleted returns its
                // value instead of throwing.
                null -> future.set(deferred.getCompleted())
                is CancellationException -> future.cancel(false)
                else -> future.setException(cause)
            }
        }
        // Runnable::run checks on the completing thread; cancelling an already finished deferred
        // changes nothing.
        future.addListener({ if (future.isCancelled) deferred.cancel() }, Runnable::run)
        return future
    }
}
