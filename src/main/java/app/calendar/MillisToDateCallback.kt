/*
 * Adapts a value for a callback: type 0 turns picker millis into a LocalDate, and any other type
 * turns a Throwable into the Throwable the callback returns, or into null.
 */
package app.calendar

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

class MillisToDateCallback(
    private val type: Int,
    private val callback: (Any?) -> Any
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (type) {
            0 -> {
                val millis = value as Long
                // The picker gives UTC midnight of the picked day, so it is read in UTC: the same
                // day in every zone.
                val date = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(millis),
                    ZoneOffset.UTC
                )
                callback.invoke(date.toLocalDate())
                return Unit
            }
            else -> {
                val throwable = value as Throwable
                // The callback's result is kept only when its message equals the input's message
                // or the input's toString(), and a failing callback or a non-Throwable result
                // gives null.
                return runCatching {
                    val original = callback.invoke(throwable) as Throwable
                    if (throwable.message == original.message || original.message == throwable.toString()) {
                        original
                    } else {
                        null
                    }
                }.getOrNull()
            }
        }
    }
}
