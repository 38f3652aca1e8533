package app.coroutines

import kotlinx.coroutines.DisposableHandle

/** A job that tells handlers of its completion. */
interface JobImpl {
    fun invokeOnCompletion(onCancelling: Boolean, invokeImmediately: Boolean, handler: (Throwable?) -> Unit): DisposableHandle
}
