/*
 * Forwards tagged messages to android.util.Log at the debug, info, warning and error levels.
 */
package app.util

import android.util.Log

/** Log lines under a tag. */
object Logger {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun warnWithCause(tag: String, message: String, cause: Throwable) {
        Log.w(tag, message, cause)
    }

    /**
     * A null cause logs only the message, with no stack trace.
     */
    fun error(tag: String, message: String, cause: Throwable? = null) {
        Log.e(tag, message, cause)
    }
}
