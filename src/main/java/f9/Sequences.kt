package f9

object Sequences {
    /** [seed], then [next] of each element until it gives null. */
    fun generate(seed: Any?, next: (Any?) -> Any?): Sequence<Any> = generateSequence(seed, next)
}
