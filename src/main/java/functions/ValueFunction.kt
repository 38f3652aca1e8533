package functions

/** A function of one value. */
interface ValueFunction {
    fun apply(obj: Any?): Any?
}
