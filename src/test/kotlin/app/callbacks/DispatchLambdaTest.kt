/*
 * Tests DispatchLambda, whose second argument picks what it does with the first: 5 and 6 print
 * collection and map elements, 2 checks whether a key is unused, 11 slices a string, 8 and 9 check
 * membership in an array and a list, and 12 resumes a continuation.
 */
package app.callbacks

import org.junit.Assert.assertEquals
import org.junit.Test
import selection.SelectionEntry
import java.util.AbstractMap.SimpleEntry
import selection.SelectionState
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

class DispatchLambdaTest {
    @Test
    fun collectionsAndMapsThatHoldThemselvesPrintAPlaceholder() {
        // A collection that contains itself; printing it by the usual rule would recurse forever.
        val collection = object : AbstractCollection<Any?>() {
            override val size = 2
            override fun iterator() = listOf<Any?>(this, 7).iterator()
        }
        assertEquals("(this Collection)", DispatchLambda(collection, 5).invoke(collection))
        assertEquals("7", DispatchLambda(collection, 5).invoke(7))
        assertEquals("[(this Collection), 7]", collection.toString())

        val map = object : AbstractMap<Any?, Any?>() {
            val list by lazy { listOf<Map.Entry<Any?, Any?>>(SimpleEntry(this, "v"), SimpleEntry(1, this)) }
            override val entries: Set<Map.Entry<Any?, Any?>> = object : AbstractSet<Map.Entry<Any?, Any?>>() {
                override val size = 2
                override fun iterator() = list.iterator()
            }
        }
        val text = map.entries.map { DispatchLambda(map, 6).invoke(it) }
        assertEquals(listOf("(this Map)=v", "1=(this Map)"), text)
    }

    @Test
    fun keysInUseTextRangesMembershipAndResumption() {
        val state = SelectionState(
            listOf("picked"),
            lazy { mapOf("a" to SelectionEntry(listOf("col1", "col2"))) },
            lazy { listOf("listed") }
        )
        val unused = DispatchLambda(state, 2)
        // A key counts as unused only when it is not selected, not a column of a stored entry and
        // not listed.
        assertEquals(listOf(true, false, false, false), listOf("new", "col2", "picked", "listed").map { unused.invoke(it) })
        // 1..3 is inclusive, so indices 1 to 3 of "hello" give "ell".
        assertEquals("ell", DispatchLambda("hello", 11).invoke(1..3))
        assertEquals(true, DispatchLambda(arrayOf<Any?>("x", null), 8).invoke(null))
        assertEquals(false, DispatchLambda(arrayOf<Any?>("x"), 8).invoke("y"))
        assertEquals(listOf(true, false), listOf("x", "y").map { DispatchLambda(listOf("x"), 9).invoke(it) })
        var resumed = false
        // The argument is ignored, and the continuation is resumed with a success.
        DispatchLambda(Continuation<Unit>(EmptyCoroutineContext) { resumed = it.isSuccess }, 12).invoke(null)
        assertEquals(true, resumed)
    }
}
