package app.calendar

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Month label of the date strip, e.g. "March 2024".
 */
object MonthFormatter {
    private val MONTH_YEAR = DateTimeFormatter.ofPattern("MMMM yyyy")

    fun showMonthYear(date: LocalDate): String = date.format(MONTH_YEAR)
}
