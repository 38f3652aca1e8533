/*
 * Combines the latest values of several flows: one FlowMergeWorker per flow sends indexed values
 * into a shared channel, and the loop stores each in that flow's slot of values. Each round
 * suspends for one value, drains the queued ones without suspending, and calls combiner once every
 * flow has delivered. The loop returns when a receive reports failure.
 */
package app.flow

import channels.ResultChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.Flow
import app.flow.NullSurrogate

class FlowCombineCollector(
    val arrayFactory: () -> Array<Any?>?,
    val combiner: suspend (FlowCollector<Any?>, Array<Any?>) -> Unit,
    val downstream: FlowCollector<Any?>,
    val flows: Array<Flow<Any?>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val uninitialized = NullSurrogate.UNINITIALIZED
        val size = flows.size
        if (size == 0) return

        val values = arrayOfNulls<Any?>(size)
        // UNINITIALIZED marks slots with no value yet, so a flow that emits null still counts as
        // delivered.
        values.fill(uninitialized, 0, size)
        val channel = ResultChannel(Channel(size))
        val remaining = AtomicInteger(size)

        for (i in 0 until size)
            scope.launch(block = FlowMergeWorker(flows, i, remaining, channel))

        var resultAvail = size     // Number of flows that have not delivered a value yet
        val received = ByteArray(size) // Epoch in which each flow last delivered a value
        var epoch: Byte = 0
        while (true) {
            epoch++
            var first: Any? = channel.receiveCatching().a
            // A ReceiveFailure result becomes null, so the return below ends the loop.
            if (first is channels.ReceiveFailure) first = null
            var indexedValue = first as IndexedValue<*>? ?: return

            // Take queued updates until one flow delivers twice in the same epoch
            while (true) {
                // Example with three flows and queued (0,a), (1,b), (0,c): slots 0 and 1 are set,
                // then c overwrites slot 0 and the drain stops; resultAvail is 1, so nothing is
                // emitted.
                val index = indexedValue.index
                val previous = values[index]
                values[index] = indexedValue.value
                if (previous === uninitialized) resultAvail--
                if (received[index] == epoch) break
                received[index] = epoch
                var next: Any? = channel.tryReceive().a
                if (next is channels.ReceiveFailure) next = null
                indexedValue = next as IndexedValue<*>? ?: break
            }

            if (resultAvail == 0) {
                val results = arrayFactory()
                // With no array from arrayFactory the combiner gets values itself, which later
                // rounds keep overwriting; otherwise it gets a copy taken now.
                if (results == null) {
                    combiner(downstream, values)
                } else {
                    System.arraycopy(values, 0, results, 0, values.size)
                    combiner(downstream, results)
                }
            }
        }
    }
}
