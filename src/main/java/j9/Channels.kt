package j9

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult

/**
 * A channel of any values: [t] receives (suspending), [a] receives if a value
 * is waiting, [b] closes. A receive gives [Res] holding the value, or an [l_2] when there is none.
 */
class i_2(@JvmField val channel: Channel<Any?>) {
    class Res(@JvmField val a: Any?)

    suspend fun send(value: Any?) = channel.send(value)

    suspend fun t(): Res = res(channel.receiveCatching())

    fun a(): Res = res(channel.tryReceive())

    fun b(cause: Throwable?): Boolean = channel.close(cause)

    private fun res(result: ChannelResult<Any?>) =
        Res(if (result.isSuccess) result.getOrNull() else l_2(result.exceptionOrNull()))
}

/** No value received: the channel is empty, or closed (then with its cause, if any). */
class l_2(@JvmField val cause: Throwable?)
