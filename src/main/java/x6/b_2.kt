package x6

/** A popup menu (≈ PopupMenu): [e] is its item listener. */
class b_2 {
    @JvmField
    var e: Any? = null
}
