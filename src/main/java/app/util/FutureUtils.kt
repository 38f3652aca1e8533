package app.util

import androidx.concurrent.futures.ResolvableFuture
import java.util.concurrent.Executor

/** A future completed by a loader, and future helpers. */
open class FutureUtils {
    @JvmField
    val result: ResolvableFuture<Any?> = ResolvableFuture.create()

    fun complete(value: Any?): Boolean = result.set(value)

    fun fail(error: Throwable): Boolean = result.setException(error)

    companion object {
        private val direct = Executor { it.run() }

        /** Runs each task at once on the calling thread. */
        @JvmStatic
        fun defaultExecutor(): Executor = direct
    }
}
