/*
 * Rebuilds selectedDateTime when either part changes: type 0 takes a SelectedDate and pairs it
 * with the stored time, and any other type keeps only the time of day of a LocalDateTime.
 */
package app.calendar

import java.time.LocalDateTime

class DateTimeUpdateLambda(private val viewModel: DateTimeSelectViewModel, private val type: Int) :
    (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (type) {
            0 -> {
                val date = it as SelectedDate
                // If the other part is still null, nothing is written.
                val time = (viewModel.selectedTime.value) ?: return
                viewModel.selectedDateTime.value = LocalDateTime.of(date.date, time.toLocalTime())
            }

            else -> {
                val time = it as LocalDateTime
                val date = viewModel.selectedDate.value ?: return
                viewModel.selectedDateTime.value = LocalDateTime.of(date.date, time.toLocalTime())
            }
        }
    }
}
