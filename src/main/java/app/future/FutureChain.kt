package app.future

import androidx.concurrent.futures.ResolvableFuture
import app.core.CameraInitStep
import app.work.WorkItem
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

/** A future to chain further steps to. */
class FutureChain(@JvmField val future: ListenableFuture<*>) {
    companion object {
        /** [future] as a chain; null stands for a future already completed with null. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun from(future: Any?): FutureChain = future as? FutureChain
            ?: FutureChain(future as ListenableFuture<*>? ?: ResolvableFuture.create<Any?>().also { it.set(null) })
    }
}

object FutureHelpers {
    /** A chain that, after [chain], runs [step] on [executor] and completes with the step's future. */
    fun transform(chain: FutureChain, step: CameraInitStep, executor: Executor): FutureChain {
        val result = ResolvableFuture.create<Any?>()
        chain.future.addListener({
            try {
                result.setFuture(step.apply(chain.future.get()))
            } catch (e: ExecutionException) {
                result.setException(e.cause ?: e)
            } catch (e: Exception) {
                result.setException(e)
            }
        }, executor)
        return FutureChain(result)
    }

    /** Tells [callback] the outcome of [chain] on [executor]. */
    fun addCallback(chain: FutureChain, callback: WorkItem, executor: Executor) {
        chain.future.addListener({
            try {
                callback.onSuccess(chain.future.get())
            } catch (e: ExecutionException) {
                callback.onFailure(e.cause ?: e)
            } catch (e: Exception) {
                callback.onFailure(e)
            }
        }, executor)
    }
}
