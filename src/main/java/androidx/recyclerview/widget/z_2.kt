package androidx.recyclerview.widget

/**
 * A list's scrollbars: [s] is its list, [q] and [r] the list's width and height,
 * [a] the smallest of them that gets a bar; [t] and [u] tell whether the vertical and horizontal
 * bars are needed; [k] and [l] are the vertical thumb's height and centre, [n] and [o] the
 * horizontal thumb's width and centre; [v] is the state, which [f] sets.
 */
class z_2(@JvmField val s: RecyclerView) {
    @JvmField var a = 0
    @JvmField var q = 0
    @JvmField var r = 0
    @JvmField var t = false
    @JvmField var u = false
    @JvmField var k = 0
    @JvmField var l = 0
    @JvmField var n = 0
    @JvmField var o = 0
    @JvmField var v = 0

    fun f(state: Int) {
        v = state
    }
}
