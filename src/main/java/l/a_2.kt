package l

/** A function of one value. */
interface a_2 {
    fun apply(obj: Any?): Any?
}
