/*
 * Immutable value pairing a date with two times and an optional time zone.
 */
package app.sunpath

import java.time.LocalDate
import java.time.LocalTime
import java.util.TimeZone

data class TimecardData(val date: LocalDate, val riseTime: LocalTime, val setTime: LocalTime, val timeZone: TimeZone?)
