package validation

import java.math.BigInteger

class SemanticVersion(
    val major: Int = 0,
    val minor: Int = 0,
    val patch: Int = 0,
    val preRelease: String = ""
) : Comparable<SemanticVersion> {
    /**
     * Major, minor and patch in one number, 32 bits each, so ordering matches version order
     * (preRelease is ignored, as in equals).
     */
    private val bigInteger: BigInteger by lazy {
        (major.toBigInteger() shl 64) + (minor.toBigInteger() shl 32) + patch.toBigInteger()
    }

    companion object {
        val ZERO = SemanticVersion(0, 0, 0, "")

        val DEFAULT = SemanticVersion(0, 1, 0, "")

        val ONE = SemanticVersion(1, 0, 0, "")
    }

    /**
     * Compares 2 versions by their [bigInteger] values.
     *
     * @suppress
     */
    override fun compareTo(other: SemanticVersion) = bigInteger.compareTo(other.bigInteger)

    /**
     * Compares 2 versions by checking the major minor and patch versions;
     */
    override fun equals(other: Any?): Boolean {
        // preRelease is ignored, so 1.0.0-beta equals 1.0.0.
        return if (other !is SemanticVersion) false
        else (major == other.major && minor == other.minor && patch == other.patch)
    }

    override fun hashCode(): Int {
        // For 1.2.3: ((527 + 1) * 31 + 2) * 31 + 3 = 507473.
        return ((527 + major) * 31 + minor) * 31 + patch
    }

    override fun toString(): String {
        return "$major.$minor.$patch${if (preRelease.isNotBlank()) "-$preRelease" else ""}"
    }


}
