@file:OptIn(InternalCoroutinesApi::class)

package app.util

import app.coroutines.JobImpl
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import java.util.concurrent.atomic.AtomicReference

/** A dispatcher that runs its queued tasks on the thread that waits for them. */
abstract class EventLoop : CoroutineDispatcher()

/**
 * A coroutine with its own job; [wakeBlockedThread] is told its final state once it completes.
 */
abstract class CoroutineBase(parentContext: CoroutineContext, initParentJob: Boolean) :
    AbstractCoroutine<Any?>(parentContext, initParentJob, true) {

    abstract fun wakeBlockedThread(value: Any?)

    override fun afterCompletion(state: Any?) = wakeBlockedThread(state)
}

/** A job with a result; completion handlers go to [deferred]. */
open class DeferredJob(@JvmField val deferred: CompletableDeferred<Any?> = CompletableDeferred()) : JobImpl {
    override fun invokeOnCompletion(
        onCancelling: Boolean,
        invokeImmediately: Boolean,
        handler: (Throwable?) -> Unit
    ): DisposableHandle = deferred.invokeOnCompletion(onCancelling, invokeImmediately, handler)
}

/** Job state of a job with no children: new or active. */
class BoxedBoolean(@JvmField val isActive: Boolean) {
    override fun toString() = "Empty{${if (isActive) "Active" else "New"}}"
}

/** An incomplete job state boxed inside a completion; [cause] is that state. */
class CompletionWrapper(@JvmField val cause: Any?)

/**
 * A continuation resumed at most once, from any thread.
 * [getResult] gives the result when it came already, else COROUTINE_SUSPENDED and [delegate] is resumed later.
 */
class CancellableContinuationImpl<T>(private val resumeMode: Int, private val delegate: Continuation<T>) : Continuation<T> {
    private val state = AtomicReference<Any?>(UNDECIDED)

    override val context: CoroutineContext
        get() = delegate.context

    /** Makes the wait cancellable: cancelling the coroutine's job resumes it with the cancellation. */
    fun initCancellability() {
        context[Job]?.invokeOnCompletion(onCancelling = true) { cause ->
            if (cause != null) resumeWith(Result.failure(cause))
        }
    }

    override fun resumeWith(result: Result<T>) {
        while (true) {
            when (state.get()) {
                UNDECIDED -> if (state.compareAndSet(UNDECIDED, result)) return
                SUSPENDED -> if (state.compareAndSet(SUSPENDED, RESUMED)) {
                    delegate.resumeWith(result)
                    return
                }
                // resumed already: a later outcome (e.g. a cancellation after the result) is dropped
                else -> return
            }
        }
    }

    fun getResult(): Any? {
        if (state.compareAndSet(UNDECIDED, SUSPENDED)) return COROUTINE_SUSPENDED
        val result = state.get()
        return if (result is Result<*>) result.getOrThrow() else COROUTINE_SUSPENDED
    }

    private companion object {
        val UNDECIDED = Any()
        val SUSPENDED = Any()
        val RESUMED = Any()
    }
}
