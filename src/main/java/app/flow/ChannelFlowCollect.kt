/*
 * Runs the flow's producer in a coroutine started in the given scope, with the flow's context
 * added, and forwards every element it sends to the collector, suspending until the channel is
 * closed.
 */
package app.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.newCoroutineContext

class ChannelFlowCollect(
    private val collector: FlowCollector<Any?>,
    private val channelFlow: ChannelFlow
) {
    suspend fun collect(scope: CoroutineScope) {
        // A capacity of -3 is passed to produce as -2, and any other value is passed unchanged.
        val cap = if(channelFlow.capacity == -3) -2 else channelFlow.capacity
        val lambda = ChannelFlowProducer(channelFlow, null)
        val extended = scope.newCoroutineContext(channelFlow.context)
        var coroutine = scope.produce(extended, cap, lambda)
        collector.emitAll(coroutine)
    }

}
