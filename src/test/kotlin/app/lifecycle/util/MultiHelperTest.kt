/*
 * Pins MultiHelper's version parsing, its comparison of installed and offered versions per kind,
 * the collection each kind creates, trigger table naming and the walk to a graph's last
 * destination. Versions is a stub VersionSource whose counter shows whether the offered version
 * was read. The order helper runs one comparison and keeps only its order.
 */
package app.lifecycle.util

import android.content.Context
import android.content.ContextWrapper
import navigation.Destination
import navigation.DestinationGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import versions.VersionSource
import validation.SemanticVersion
import containers.ChainMap
import java.util.ArrayDeque
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

class MultiHelperTest {
    private val context: Context = ContextWrapper(null)

    private class Versions(val installed: Int, val offered: Int) : VersionSource {
        // Incremented by each getIdentifier call, so a test can prove the offered version was
        // never read.
        var asked = 0
        override fun getInstalledVersion(context: Context, str: String) = installed
        override fun getIdentifier(context: Context, str: String, z: Boolean) = offered.also { asked++ }
    }

    private fun order(kind: Int, installed: Int, offered: Int) =
        MultiHelper(kind).compare(context, "module", Versions(installed, offered)).order

    @Test
    fun parseVersionReadsMajorMinorPatchAndDescription() {
        val beta = MultiHelper.parseVersion("1.2.3-beta")!!
        assertEquals(listOf(1, 2, 3), listOf(beta.major, beta.minor, beta.patch))
        assertEquals("beta", beta.preRelease)
        assertEquals("1.2.3-beta", beta.toString())
        assertEquals("", MultiHelper.parseVersion("1.2.3")!!.preRelease)
        // Leading zeros are read as plain numbers, so 01.002.3 equals 1.2.3.
        assertEquals(SemanticVersion(1, 2, 3), MultiHelper.parseVersion("01.002.3"))
        // Missing parts, blanks, a leading space, an empty pre-release after the dash and null all
        // parse to null. Each input doubles as its failure message.
        for (bad in listOf("1.2", "", "   ", " 1.2.3", "1.2.3-", null)) assertNull(bad, MultiHelper.parseVersion(bad))
    }

    @Test
    fun kind25PrefersTheInstalledVersionAndAsksTheOfferedOneOnlyWithoutIt() {
        val versions = Versions(3, 5)
        val result = MultiHelper(25).compare(context, "module", versions)
        // With an installed version, kind 25 gives -1 and never reads the offered one. With none
        // installed, an offered version gives 1 and no version at all gives 0.
        assertEquals(-1, result.order)
        assertEquals(0, versions.asked)
        assertEquals(1, order(25, 0, 5))
        assertEquals(0, order(25, 0, 0))
    }

    @Test
    fun kind26TakesTheHigherWithTiesToTheInstalledVersion() {
        // Equal versions give -1, a higher offered one gives 1 and a higher installed one gives
        // -1.
        assertEquals(-1, order(26, 3, 3))
        assertEquals(1, order(26, 2, 5))
        assertEquals(-1, order(26, 5, 2))
        assertEquals(1, order(26, 0, 5))
        assertEquals(0, order(26, 0, 0))
    }

    @Test
    fun otherKindsTakeTheHigherWithTiesToTheOfferedVersion() {
        // For kinds 23 and 7, equal versions give 1, unlike kind 26.
        assertEquals(1, order(23, 4, 4))
        assertEquals(-1, order(23, 5, 2))
        assertEquals(1, order(7, 0, 5))
        assertEquals(0, order(23, 0, 0))
    }

    @Test
    fun createCollectionGivesOneCollectionPerKind() {
        val expected = mapOf(
            0 to ConcurrentHashMap::class.java, 1 to TreeMap::class.java, 2 to LinkedHashMap::class.java,
            3 to ChainMap::class.java, 4 to TreeSet::class.java, 5 to LinkedHashSet::class.java,
            6 to ArrayDeque::class.java, 7 to ArrayList::class.java, 23 to ConcurrentSkipListMap::class.java
        )
        for ((kind, type) in expected) assertSame("kind $kind", type, MultiHelper(kind).createCollection().javaClass)
        // Without arguments the collection matches kind 23's. A second argument leaves kind 1 a
        // TreeMap but turns kind 5 into a ConcurrentHashMap.
        assertSame(ConcurrentSkipListMap::class.java, MultiHelper().createCollection().javaClass)
        assertSame(TreeMap::class.java, MultiHelper(1, 9).createCollection().javaClass)
        assertSame(ConcurrentHashMap::class.java, MultiHelper(5, 9).createCollection().javaClass)
    }

    @Test
    fun triggerTableNameIsOneQuotedIdentifier() {
        // Table and operation names are joined after a fixed prefix and wrapped in backticks as
        // one SQL identifier.
        assertEquals("`room_table_modification_trigger_users_INSERT`", MultiHelper.triggerTableName("users", "INSERT"))
    }

    @Test
    fun lastElementFollowsStartDestinationsThroughNestedGraphs() {
        val root = DestinationGraph(1, 2)
        val nested = DestinationGraph(2, 3)
        val leaf = Destination(3)
        root.add(nested)
        nested.add(leaf)
        // Each graph's second argument is the id of the child added to it, so the walk goes root,
        // nested, leaf.
        assertSame(leaf, MultiHelper.lastElement(root))
    }
}
