// The classes under test are internal to the app module; the tests compile as a module of their own.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package validation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ValidationTest {
    /**
     * Each debug call is stored as "tag: message", so the exact log text can be compared.
     */
    private val logged = mutableListOf<String>()
    private val logger = object : ValidationLogger {
        override fun debug(tag: String, message: String) {
            logged += "$tag: $message"
        }
    }

    @Test
    fun versionsOrderByMajorThenMinorThenPatch() {
        // The inputs are in scrambled order; the `!!` in MultiVersion fails the test if a string
        // does not parse. A major as large as 3000000 still sorts last.
        val sorted = listOf("1.0.0", "0.40.0", "0.1.0", "0.0.50", "3000000.0.0").map { MultiVersion.of(it) }.sorted()
        assertEquals(listOf("0.0.50", "0.1.0", "0.40.0", "1.0.0", "3000000.0.0"), sorted.map { it.toString() })
        // DEFAULT prints as 0.1.0, so 0.0.32 is below it on minor despite its larger patch.
        assertTrue(SemanticVersion(0, 0, 32) < SemanticVersion.DEFAULT)
        // Major outranks minor: 1.0.0 is above 0.31.0 even though 31 > 0.
        assertTrue(SemanticVersion(1, 0, 0) > SemanticVersion(0, 31, 0))
        assertNotEquals(SemanticVersion(1, 0, 0), SemanticVersion(0, 31, 0))
    }

    @Test
    fun preReleaseIsIgnoredByEqualityAndOrderButPrinted() {
        // The "beta" label is left out of equals, compareTo and hashCode alike, which keeps them
        // consistent with each other. It shows up only in toString.
        val beta = SemanticVersion(1, 0, 0, "beta")
        assertEquals(SemanticVersion.ONE, beta)
        assertEquals(0, beta.compareTo(SemanticVersion.ONE))
        assertEquals(SemanticVersion.ONE.hashCode(), beta.hashCode())
        assertEquals("1.0.0-beta", beta.toString())
        assertEquals("0.1.0", SemanticVersion.DEFAULT.toString())
    }

    @Test
    fun passingChecksChainOnTheSameInstanceAndAFailureStays() {
        // With 1 as the second argument a failed check is logged; Valid(5, 2, logger) below logs
        // nothing on failure.
        val valid = Valid(5, 1, logger)
        assertSame(valid, valid.validate("positive") { it as Int > 0 }.validate("odd") { it as Int % 2 == 1 })
        val invalid = valid.validate("too small") { it as Int > 10 }
        assertTrue(invalid is Invalid)
        // The message is the check name, " value: ", then the value, logged under tag "g".
        assertEquals(listOf("g: too small value: 5"), logged)
        // Once invalid, later checks are skipped: the throwing lambda is never called and the same
        // Invalid comes back.
        assertSame(invalid, invalid.validate("never run") { throw AssertionError() })
        assertEquals("too small value: 5", (invalid as Invalid).message)
        Valid(5, 2, logger).validate("quiet") { false }
        assertEquals(1, logged.size)
    }

    /**
     * Wraps the nullable parse so each sorted element is non-null.
     */
    private object MultiVersion {
        fun of(text: String) = app.lifecycle.util.MultiHelper.parseVersion(text)!!
    }
}
