package app.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.newCoroutineContext

class ChannelFlowCollect(
    private val collector: FlowCollector<Any?>,
    private val channelFlow: ChannelFlow
) {
    suspend fun collect(scope: CoroutineScope) {
        // A capacity of -3 is passed to Channel as -2, and other values pass unchanged.
        val cap = if(channelFlow.capacity == -3) -2 else channelFlow.capacity
        val lambda = DatePickerListener(channelFlow, null)
        val channel = Channel<Any?>(cap, channelFlow.onBufferOverflow)
        val extended = scope.newCoroutineContext(channelFlow.context)
        var coroutine = ProducerCoroutine(extended, channel)
        // An ATOMIC start means the producer begins running even if it is cancelled before
        // starting.
        coroutine.start(CoroutineStart.ATOMIC, coroutine, lambda)
        // emitAll reads the producer's channel until it closes, and cancels it if collection ends
        // early.
        collector.emitAll(coroutine)
    }

}
