package app.callbacks

import androidx.concurrent.futures.ResolvableFuture
import java.util.concurrent.Executor

/** Starts work and attaches the completer that will finish it; returns a tag or null. */
interface CompleterCallback {
    fun attachCompleter(completer: CompleterHandle): Any?
}

/** Completes one future; [tag] names the work in messages. */
class CompleterHandle {
    var state: CompleterState? = null
    var future: CompleterFuture? = null
    var tag: Any? = null

    fun set(value: Any?): Boolean = future?.settable?.set(value) ?: false

    fun setException(error: Throwable): Boolean = future?.settable?.setException(error) ?: false

    fun setCancelled(): Boolean = future?.settable?.cancel(true) ?: false
}

/** Stands for a completer's work that is dropped without completing it. */
class CompleterState

/** The future a completer completes; [settable] holds the outcome. */
class CompleterFuture(@JvmField val completer: CompleterHandle) {
    @JvmField
    val settable: ResolvableFuture<Any?> = ResolvableFuture.create()

    override fun toString() = "CompleterFuture[tag=${completer.tag}, $settable]"
}

/** Told when an operation is cancelled. */
interface CancelableListener {
    fun onCancel()
}

/** Work run under a guard, with a result. */
interface ValueListener {
    fun call(): Any?
}

/** What a [ConsumerListener] is told. */
interface EventArgs

interface ConsumerListener {
    fun onResult(args: EventArgs)
}

/** A step applied to a value, e.g. to an open database. */
interface ResultCallback {
    fun apply(value: Any): Any
}

/** The completing side of a task. */
interface CompletionSource {
    fun setException(error: Exception)
}

/** Hands the outcome of a task on to [source]. */
class TaskResultHandler(@JvmField val kind: Int, @JvmField val source: CompletionSource)

/** A task that tells a handler of its outcome, on an executor. */
interface TaskSource {
    fun addListener(executor: Executor?, handler: TaskResultHandler)
}
