/*
 * Holds FlowCollector.emit as a plain function of collector, value and continuation, so it can be
 * invoked without a suspend call site.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

abstract class EmitFunctionHolder {
    companion object {
        @JvmField
        val EMIT: Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?> =
            FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
    }
}
