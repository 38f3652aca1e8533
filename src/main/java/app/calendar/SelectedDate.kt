/*
 * Pairs a chosen day with the source that selected it.
 */
package app.calendar

import java.time.LocalDate

data class SelectedDate(val date: LocalDate, val from: SelectionSource)
