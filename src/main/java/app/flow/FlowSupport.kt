package app.flow

import channels.ResultChannel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.yield
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** One collector's place in an [AbstractSharedFlow]. */
abstract class AbstractSharedFlowSlot<F> {
    /** Takes this slot for a collector of [flow]; false when it is already taken. */
    abstract fun allocateLocked(flow: F): Boolean

    /** Frees this slot; the returned continuations are resumed once the flow's lock is released. */
    abstract fun freeLocked(flow: F): Array<Continuation<Unit>?>
}

/** The number of collectors, itself a shared flow of counts. */
class SubscriptionCount(replay: Int, extraBufferCapacity: Int, onBufferOverflow: BufferOverflow) {
    private val counts = MutableSharedFlow<Int>(replay, extraBufferCapacity, onBufferOverflow)

    /** The last count emitted, 0 before any. */
    val value: Int
        get() = counts.replayCache.lastOrNull() ?: 0

    fun tryEmit(value: Int): Boolean = counts.tryEmit(value)

    /** Adds [delta] to the count. */
    fun increment(delta: Int): Boolean = synchronized(this) { counts.tryEmit(value + delta) }
}

/** A flow whose values are sent by [collectTo] into a producer channel. */
abstract class ChannelFlow(
    val context: CoroutineContext,
    val capacity: Int,
    val onBufferOverflow: BufferOverflow
) {
    abstract suspend fun collectTo(scope: ProducerScope<Any?>)
}

/** The producer body of a [ChannelFlow]: runs its collectTo. */
class ChannelFlowProducer(private val flow: ChannelFlow, completion: Continuation<*>?) :
    suspend (ProducerScope<Any?>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<Any?>) = flow.collectTo(scope)
}

/** The collector whose coroutine context emissions must keep. */
interface ContextOwner {
    val context: CoroutineContext
}

/** Marks a value not yet received, since null is a value a flow may emit. */
object NullSurrogate {
    @JvmField
    val UNINITIALIZED: Any = Any()
}

/** Collects flow number [index] of a combine into the shared channel as IndexedValues. */
class IndexedValueCollector(private val channel: ResultChannel, private val index: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        channel.send(IndexedValue(index, value))
        // lets the other flows deliver too
        yield()
    }
}
