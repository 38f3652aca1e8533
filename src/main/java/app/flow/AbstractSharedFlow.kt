/*
 * Hands out and takes back subscriber slot objects from an array that grows on demand, with all
 * slot state guarded by this instance's monitor. allocateSlot reuses or creates a slot by
 * searching round-robin from nextSlot until one accepts allocateLocked. freeSlot releases a slot
 * through freeLocked and resumes the continuations it returns. Both keep slotCount in step and,
 * once getCounter has created a SubscriptionCount, adjust that counter after the lock is released.
 */
package app.flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

abstract class AbstractSharedFlow<S : AbstractSharedFlowSlot<*>> {
    var slots: Array<S?>? = null // allocated when needed

    var nextSlot: Int = 0
    var slotCount: Int = 0

    var counter: SubscriptionCount? = null

    abstract fun newSlot(): S
    abstract fun newSlotArray(): Array<S?>

    val getCounter: SubscriptionCount
        get() = synchronized(this) {
            // A new counter is seeded with the current slotCount, so later increments of plus or
            // minus one keep it equal to the number of taken slots.
            counter ?: SubscriptionCount(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST).also {
                val value = slotCount
                it.tryEmit(value)
                counter = it
            }
        }

    fun allocateSlot(): S {
        var sc: SubscriptionCount? = null
        val result: S
        synchronized(this) {
            var let: Array<S?>? = slots
            if (let == null) {
                let = newSlotArray()
                slots = let
            } else if (slotCount >= let.size) {
                // The array doubles when slotCount has reached its size, e.g. 2 taken of 2 grows
                // to 4, so the search below reaches null entries it can fill.
                val obj: Any = let.copyOf(let.size * 2)
                slots = obj as Array<S?>
                let = obj
            }

            var nextSlot = nextSlot
            var slot: S
            // search round-robin for a slot that can be taken, creating missing ones
            do {
                val existing = let!![nextSlot]
                if (existing == null) {
                    slot = newSlot()
                    let[nextSlot] = slot
                } else {
                    slot = existing
                }
                if (++nextSlot >= let.size) nextSlot = 0
            } while (!(slot as AbstractSharedFlowSlot<Any>).allocateLocked(this))

            this.nextSlot = nextSlot
            slotCount++

            sc = counter
            result = slot
        }
        // The counter is updated outside the lock.
        sc?.increment(1)
        return result
    }

    fun freeSlot(slot: S) {
        val collect: Array<Continuation<Unit>?>
        var sc: SubscriptionCount? = null
        synchronized(this) {
            slotCount--
            sc = counter
            if (slotCount == 0) nextSlot = 0
            collect = (slot as AbstractSharedFlowSlot<Any>).freeLocked(this)
        }
        // Waiters are resumed only after the lock is released.
        for (item in collect) {
            item?.resume(Unit)
        }
        sc?.increment(-1)
    }
}
