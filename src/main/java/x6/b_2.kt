package x6

/** A popup menu: [e] is its item listener. */
class b_2 {
    @JvmField
    var e: Any? = null
}
