package p9

class f_2 : (Any?, Any?) -> Any? {
    /**
     * Builds a j_2 from a numeric id and an optional previous j_2.
     */
    override fun invoke(id: Any?, prev: Any?): j_2 {
        val a = i_2.a
        return j_2((id as Number).toLong(), prev as j_2?, 0)
    }

    companion object {
        @JvmField
        val t: f_2 = f_2()
    }
}
