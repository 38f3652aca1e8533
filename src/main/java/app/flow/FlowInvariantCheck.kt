/*
 * Folds over an emitting coroutine's context and compares each element with the element under the
 * same key in the owner's context, counting the matches.
 */
package app.flow

import app.util.DeferredJob
import kotlinx.coroutines.Job
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.CoroutineContext

class FlowInvariantCheck(val owner: ContextOwner) : Function2<Int, CoroutineContext.Element, Int> {

    /**
     * For the Job key, the walk climbs parents only through CoroutineStackFrame jobs. An emitter
     * whose parent is a scope coroutine, whose parent is the collecting job, passes. Reaching any
     * other job or null throws. Any non-Job mismatch returns Integer.MIN_VALUE.
     */
    override fun invoke(acc: Int, element: CoroutineContext.Element): Int {
        val key = element.key
        val expected: CoroutineContext.Element? = owner.context[key]

        if(key === Job) {
            val collectJob = expected as Job?
            // walk up through scope coroutines until the collecting job or another job is reached
            var myChild = element as Job?
            while(myChild != null) {
                if((myChild === collectJob) || (myChild !is CoroutineStackFrame)) break
                myChild = myChild.parent
            }
            if(myChild !== collectJob) throw IllegalStateException(
                ("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + myChild + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
            )
            // When the owner has no Job, the check passes only if the walk ended at null, and that
            // key adds nothing to the count.
            return if(collectJob != null) acc + 1 else acc
        }
        return if(element === expected) acc + 1 else Integer.MIN_VALUE
    }

}
