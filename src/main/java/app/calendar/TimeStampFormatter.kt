package app.calendar

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Time label of the hour strip, "hh:mm a" as on its rows.
 */
class TimeStampFormatter {
    fun getTime(dateTime: LocalDateTime): String = dateTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
}
