package app.flow

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class FlowTest {
    private val resumed = mutableListOf<Slot>()

    private inner class Slot : AbstractSharedFlowSlot<Any>() {
        var taken = false
        // Short-circuit evaluation returns true and marks the slot only when it was free, so a
        // slot is handed out once until freeLocked clears it.
        override fun allocateLocked(flow: Any) = !taken && true.also { taken = true }
        override fun freeLocked(flow: Any): Array<Continuation<Unit>?> {
            taken = false
            // Each freed slot returns one waiter, and resuming that waiter records the slot in
            // resumed.
            return arrayOf(Continuation(EmptyCoroutineContext) { resumed += this })
        }
    }

    private inner class Shared : AbstractSharedFlow<Slot>() {
        override fun newSlot() = Slot()
        /**
         * Starting with two entries makes the third allocation grow the array, which the test sees
         * doubling to four.
         */
        override fun newSlotArray() = arrayOfNulls<Slot>(2)
    }

    @Test
    fun slotsAreTakenRoundRobinTheArrayDoublesAndFreedSlotsResumeTheirWaiters() {
        val flow = Shared()
        val first = flow.allocateSlot()
        assertEquals(1, flow.getCounter.value)
        val second = flow.allocateSlot()
        assertEquals(2, flow.getCounter.value)
        assertEquals(2, flow.slots!!.size)
        val third = flow.allocateSlot()
        assertEquals(4, flow.slots!!.size)
        assertEquals(listOf(first, second, third), flow.slots!!.take(3))
        assertEquals(3, flow.getCounter.value)

        flow.freeSlot(second)
        assertEquals(listOf(second), resumed)
        val fourth = flow.allocateSlot()
        // Allocation continues after the last index used instead of reusing the freed index 1, so
        // the fourth slot lands at index 3.
        assertSame(flow.slots!![3], fourth)
        for (slot in listOf(first, third, fourth)) flow.freeSlot(slot)
        assertEquals(0, flow.slotCount)
        assertEquals(0, flow.nextSlot)
        assertEquals(0, flow.getCounter.value)
    }

    private fun flowOf(vararg values: Any?) = object : Flow<Any?> {
        override suspend fun collect(collector: FlowCollector<Any?>) {
            for (value in values) collector.emit(value)
        }
    }

    private val downstream = FlowCollector<Any?> { }

    @Test
    fun combineEmitsOnceEveryFlowHasDeliveredWithCopiesFromTheFactory() = runBlocking {
        val seen = mutableListOf<Array<Any?>>()
        // The factory gives a fresh array for each emission, so seen keeps one copy per combined
        // value: (1, "a") then (2, null).
        FlowCombineCollector({ arrayOfNulls(2) }, { _, values -> seen += values }, downstream,
            arrayOf(flowOf(1, 2), flowOf("a", null))).invoke(this)
        assertEquals(listOf(listOf(1, "a"), listOf(2, null)), seen.map { it.toList() })

        val live = mutableListOf<Array<Any?>>()
        FlowCombineCollector({ null }, { _, values -> live += values }, downstream,
            arrayOf(flowOf(1, 2), flowOf("a"))).invoke(this)
        // With a null factory the same array is passed every time, so both entries are one object
        // holding the latest values (2, "a").
        assertTrue(live.size == 2 && live[0] === live[1])
        assertEquals(listOf(2, "a"), live[0].toList())

        // The second flow emits nothing, so the transform must never run.
        FlowCombineCollector({ null }, { _, _ -> throw AssertionError() }, downstream,
            arrayOf(flowOf(1), flowOf())).invoke(this)
    }

    @Test
    fun emissionsMustKeepTheCollectorsJobAndElements() = runBlocking {
        val collect = coroutineContext
        val check = FlowInvariantCheck(object : ContextOwner {
            override val context: CoroutineContext = collect
        })
        // IncrementFold counts context elements, and the check returns that same count for the
        // collector's own context and for a coroutineScope inside it.
        assertEquals(collect.fold(0, IncrementFold), collect.fold(0, check))
        coroutineScope { assertEquals(collect.fold(0, IncrementFold), coroutineContext.fold(0, check)) }
        // An extra element makes the check return a negative count, while a launched coroutine's
        // context makes it throw IllegalStateException.
        assertTrue((collect + CoroutineName("other")).fold(0, check) < 0)
        var failure: Throwable? = null
        launch { failure = runCatching { coroutineContext.fold(0, check) }.exceptionOrNull() }.join()
        assertTrue(failure is IllegalStateException)
        assertEquals(3, (Job() + CoroutineName("a") + Dispatchers.Default).fold(0, IncrementFold))
    }
}
