package symbols

/** A unique marker value of the coroutine machinery, printed as <name>. */
class CoroutineToken(@JvmField val symbol: String, @JvmField val kind: Int) {
    override fun toString() = "<$symbol>"
}
