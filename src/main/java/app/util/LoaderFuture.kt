/*
 * Owns one ResolvableFuture that a loader completes once, with a value or an error.
 */
package app.util

import androidx.concurrent.futures.ResolvableFuture

/** A future completed by a loader. */
open class LoaderFuture {
    @JvmField
    val result: ResolvableFuture<Any?> = ResolvableFuture.create()

    /**
     * Returns false when the future already has an outcome.
     */
    fun complete(value: Any?): Boolean = result.set(value)

    fun fail(error: Throwable): Boolean = result.setException(error)
}
