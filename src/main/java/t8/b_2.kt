package t8

object b_2 {
    /** Copies [length] elements of [source] from [sourceIndex] into [target] at [targetIndex]. */
    @JvmStatic
    fun y(source: Array<Any?>, sourceIndex: Int, target: Array<Any?>, targetIndex: Int, length: Int) {
        System.arraycopy(source, sourceIndex, target, targetIndex, length)
    }
}
