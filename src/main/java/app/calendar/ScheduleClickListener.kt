/*
 * Handles clicks in the date and time selector, with type choosing the action: 0 scrolls both
 * strips to the current moment, 1 opens a date picker whose choice is stored back in the
 * fragment's view model, and any other type shows or hides the time row.
 */
package app.calendar

import android.os.Bundle
import android.view.View
import com.google.android.material.datepicker.MaterialDatePicker
import com.pribenix.app.renverix.R
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset

class ScheduleClickListener (
    private val fragment: DateTimeSelectFragment,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val now = LocalDateTime.now()
                fragment.scrollToDate(now.toLocalDate())
                fragment.scrollToTime(now)
            }
            1 -> {
                val currentDate = fragment.viewModel.selectedDate.value?.date
                val title = fragment.getString(R.string.select_date)
                val onDateSelected = DateSelectionCallback(fragment, 0)
                // The current selection, or today, goes in as UTC midnight, the same form in which
                // the picker's millis are read back, so the preselected day is the day already
                // chosen.
                val selectionMillis = (currentDate ?: LocalDate.now()).atStartOfDay()
                    .toInstant(ZoneOffset.UTC).toEpochMilli()
                val datePicker = MaterialDatePicker.Builder.datePicker()
                    .setTitleText(title)
                    .setSelection(selectionMillis)
                    .build()
                // The picked millis pass through MillisToDateCallback type 0, which turns them
                // into a LocalDate in UTC before DateSelectionCallback type 0 stores
                // it.
                datePicker.addOnPositiveButtonClickListener { MillisToDateCallback(0, onDateSelected)(it) }
                datePicker.show(fragment.childFragmentManager, "SELECT DATE")
            }
            else -> {
                // A visible row is hidden with GONE, and a row in any other state becomes VISIBLE.
                fragment.binding!!.llTime.visibility =
                    if (fragment.binding!!.llTime.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
    }
}
