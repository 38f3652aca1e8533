/*
 * Collects the flow at index worker into the shared channel through IndexedValueCollector; the
 * finally block counts down remaining on normal end, failure or cancellation alike, so the channel
 * closes once every worker is done.
 */
package app.flow

import kotlinx.coroutines.CoroutineScope
import channels.ResultChannel
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.Flow
import app.flow.IndexedValueCollector

class FlowMergeWorker(
    val flows: Array<Flow<Any?>>,
    val worker: Int,
    val remaining: AtomicInteger,
    val channel: ResultChannel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            flows[worker].collect(IndexedValueCollector(channel, worker))
        } finally {
            // The last worker to finish closes the shared channel
            if (remaining.decrementAndGet() == 0)
                channel.close(null)
        }
    }
}
