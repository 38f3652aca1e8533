package p9

/**
 * This ignores the Throwable and only hands o.m to n.
 */
class b_2(@JvmField val n: d_2, @JvmField val o: c_2, @JvmField val m: Int) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        // Mode 0 calls f directly; other modes store the value in d_2.h first.
        when (m) {
            0 -> n.f(o.m)
            else -> {
                d_2.h.set(n, o.m)
                n.f(o.m)
            }
        }
    }
}
