/*
 * Routes a value picked in the date and time selector to where it is stored, with type choosing
 * the route: 0 takes a LocalDate into the fragment's view model, 1 shows a LocalDateTime in the
 * fragment's text views, 2 takes a SelectedDate to the activity, and any other type takes the time
 * of a LocalDateTime to the activity. Values reach the activity through the fragment's
 * dateChangedListener, and the fragment's viewMode picks between the primary and secondary fields.
 */
package app.calendar

import android.widget.TextView
import com.pribenix.renverix.main.DordeRioActivity
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class DateSelectionCallback (
    private val fragment: DateTimeSelectFragment,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(selected: Any?) {
        when (type) {
            // Type 0 tags the stored date with SelectionSource.Calendar, setting it apart from
            // dates that scrolling stores as SelectionSource.Gesture.
            0 -> fragment.viewModel.selectedDate.setValue(
                app.calendar.SelectedDate(
                    // The strip moves first: scrollToDate measures from the date stored before.
                    (selected as LocalDate).also(fragment::scrollToDate),
                    app.calendar.SelectionSource.Calendar
                )
            )
            1 -> bindDateTime(selected as LocalDateTime)
            2 -> {
                val selection = selected as app.calendar.SelectedDate
                // While the fragment is expanded, a selection only collapses it, and the date is
                // passed on only when the fragment is already collapsed.
                if (fragment.isExpanded) {
                    fragment.isExpanded = false
                } else {
                    val listener = fragment.dateChangedListener
                    val date = selection.date
                    val mode = fragment.viewMode
                    // This cast throws unless the listener is a DordeRioActivity.
                    val activity = listener as DordeRioActivity
                    // A viewMode other than 1 or 2 drops the selection.
                    when (mode) {
                        1 -> activity.viewModel.selectedDate.value = date
                        2 -> activity.viewModel.secondaryDate.value = date
                    }
                }
            }
            else -> bindDateTime(selected as LocalDateTime)
        }
    }

    // Type 1 shows the date and time, other types pass the time on to the activity
    private fun bindDateTime(dateTime: LocalDateTime) {
        when (type) {
            1 -> {
                fragment.binding!!.tvDate.text = dateTime.format(DateTimeFormatter.ISO_DATE)
                (fragment.binding!!.tvTime as TextView).text = dateTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
            }
            else -> {
                val listener = fragment.dateChangedListener
                val time = dateTime.toLocalTime()
                val mode = fragment.viewMode
                val activity = listener as DordeRioActivity
                when (mode) {
                    1 -> activity.viewModel.selectedTime.value = time
                    2 -> activity.viewModel.secondaryTime.value = time
                }
            }
        }
    }
}
