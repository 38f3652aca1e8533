package k9

import kotlinx.coroutines.flow.FlowCollector

/** A cold flow: [c] collects it into a collector. */
interface h_2 {
    suspend fun c(collector: FlowCollector<Any?>)
}
