package k9

import kotlinx.coroutines.flow.FlowCollector

/** The collector of a flow of any values. */
typealias i_2 = FlowCollector<Any?>

/** A cold flow: [c] collects it into a collector. */
interface h_2 {
    suspend fun c(collector: i_2)
}
