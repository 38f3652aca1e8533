package text

object TextHelpers {
    /** The characters at the indexes of [range]. */
    fun substring(text: CharSequence, range: IntRange): String = text.substring(range)
}
