package g9

object StringUtils {
    /** True when the text is empty or only whitespace. */
    fun isBlank(str: String): Boolean = str.isBlank()
}
