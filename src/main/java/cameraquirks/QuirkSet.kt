package cameraquirks

/** A set of quirks: [get] gives the one of a class, or null. */
class QuirkSet(private val quirks: List<Any>) {
    fun get(quirkClass: Class<*>): Any? = quirks.firstOrNull { quirkClass.isInstance(it) }
}
