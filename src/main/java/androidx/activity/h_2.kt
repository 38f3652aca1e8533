package androidx.activity

object h_2 {
    /** Throws NullPointerException when [value] is null. */
    @JvmStatic
    fun z(value: Any?) {
        java.util.Objects.requireNonNull(value)
    }
}
