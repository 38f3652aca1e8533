package app.flow

import kotlinx.coroutines.CoroutineScope
import j9.i_2
import java.util.concurrent.atomic.AtomicInteger
import k9.h_2
import app.flow.r_2

class FlowMergeWorker(
    val flows: Array<h_2>,
    val worker: Int,
    val remaining: AtomicInteger,
    val channel: i_2
) : suspend (CoroutineScope) -> Unit {
    /**
     * The decrement sits in finally, so a flow that throws or is cancelled still counts and the
     * channel still closes.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            flows[worker].c(r_2(channel, worker))
        } finally {
            // The last worker to finish closes the shared channel
            if (remaining.decrementAndGet() == 0)
                channel.b(null)
        }
    }
}
