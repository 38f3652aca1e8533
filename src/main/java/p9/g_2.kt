package p9

class g_2 : (Any?, Any?) -> Any? {
    /**
     * Builds a j_2 from a numeric index and an optional previous j_2.
     */
    override fun invoke(index: Any?, p: Any?): j_2 {
        val a = i_2.a
        return j_2((index as Number).toLong(), p as j_2?, 0)
    }

    companion object {
        @JvmField
        val t: g_2 = g_2()
    }
}
