package n

/** A set of quirks: [b] gives the one of a class, or null. */
class c_2(private val quirks: List<Any>) {
    fun b(quirkClass: Class<*>): Any? = quirks.firstOrNull { quirkClass.isInstance(it) }
}
