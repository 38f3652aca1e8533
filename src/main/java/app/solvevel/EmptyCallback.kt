package app.solvevel

import java.util.TimeZone

/**
 * Only casts the value. Kind 0 accepts null, while every other kind fails on null or a non-Boolean
 * value.
 */
internal class EmptyCallback(val kind: Int) : (Any?) -> Unit {

    companion object {
        val TIMEZONE_OBSERVER = EmptyCallback(0)
        val BOOLEAN_OBSERVER = EmptyCallback(1)
    }

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val zone = value as TimeZone?
            }
            else -> {
                val flag = value as Boolean
            }
        }
    }

}
