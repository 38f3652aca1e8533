package channels

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult

/**
 * A channel of any values: [receiveCatching] receives (suspending), [tryReceive] receives if a value
 * is waiting, [close] closes. A receive gives [Received] holding the value, or a [ReceiveFailure] when
 * there is none.
 */
class ResultChannel(@JvmField val channel: Channel<Any?>) {
    class Received(@JvmField val a: Any?)

    suspend fun send(value: Any?) = channel.send(value)

    suspend fun receiveCatching(): Received = received(channel.receiveCatching())

    fun tryReceive(): Received = received(channel.tryReceive())

    fun close(cause: Throwable?): Boolean = channel.close(cause)

    private fun received(result: ChannelResult<Any?>) =
        Received(if (result.isSuccess) result.getOrNull() else ReceiveFailure(result.exceptionOrNull()))
}

/** No value received: the channel is empty, or closed (then with its cause, if any). */
class ReceiveFailure(@JvmField val cause: Throwable?)
