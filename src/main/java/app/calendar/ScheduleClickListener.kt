package app.calendar

import android.os.Bundle
import android.view.View
import com.google.android.material.datepicker.a_2
import com.google.android.material.datepicker.b0_2
import com.google.android.material.datepicker.d0_2
import com.google.android.material.datepicker.g_2
import com.google.android.material.datepicker.r_2
import com.google.android.material.datepicker.t_2
import com.pribenix.app.renverix.R
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * type 0 jumps to now, 1 opens a date picker, and any other value toggles the time row.
 */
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
                val currentDate = (fragment.viewModel.selectedDate.d() as SelectedDate?)?.date
                val title = fragment.getString(R.string.select_date)
                val onDateSelected = DateSelectionCallback(fragment, 0)
                // Midnight is taken at UTC. A date N days after the epoch gives N × 86,400,000 ms,
                // with no local zone shift.
                val selectionMillis = (currentDate ?: LocalDate.now()).atStartOfDay()
                    .toInstant(ZoneOffset.UTC).toEpochMilli()
                val selector = b0_2()
                val constraintsBuilder = a_2()
                constraintsBuilder.a = a_2.f
                constraintsBuilder.b = a_2.g
                constraintsBuilder.e = g_2(Long.MIN_VALUE)
                val constraints = constraintsBuilder.a()
                selector.l = d0_2.a(selectionMillis)
                // Open on the selected month if it lies within the bounds, else on today or the start month
                if (constraints.o == null) {
                    val end = constraints.m
                    val start = constraints.l
                    var openAt: t_2? = null
                    // Only the first selected value is considered when choosing the opening month.
                    if (!selector.a().isEmpty()) {
                        val selectedMonth = t_2.c(selector.a().iterator().next() as Long)
                        if (selectedMonth.a(start) >= 0 && selectedMonth.a(end) <= 0) {
                            openAt = selectedMonth
                        }
                    }
                    if (openAt == null) {
                        val today = t_2(d0_2.d())
                        openAt = if (today.a(start) >= 0 && today.a(end) <= 0) today else start
                    }
                    // This is assigned only when no opening month was already set.
                    constraints.o = openAt
                }
                val datePicker = r_2<Long>()
                val bundle = Bundle()
                // Every argument key is set explicitly, and zero ids and null texts are passed
                // rather than omitted.
                bundle.putInt("OVERRIDE_THEME_RES_ID", 0)
                bundle.putParcelable("DATE_SELECTOR_KEY", selector)
                bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints)
                bundle.putParcelable("DAY_VIEW_DECORATOR_KEY", null)
                bundle.putInt("TITLE_TEXT_RES_ID_KEY", R.string.mtrl_picker_date_header_title)
                bundle.putCharSequence("TITLE_TEXT_KEY", title)
                bundle.putInt("INPUT_MODE_KEY", 0)
                bundle.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0)
                bundle.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null)
                bundle.putInt("POSITIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0)
                bundle.putCharSequence("POSITIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null)
                bundle.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0)
                bundle.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null)
                bundle.putInt("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0)
                bundle.putCharSequence("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null)
                datePicker.arguments = bundle
                // The picked millis pass through MillisToDateCallback type 0, which turns them
                // into a LocalDate in the system zone before DateSelectionCallback type 0 stores
                // it.
                datePicker.W.add(PositiveButtonListener(MillisToDateCallback(0, onDateSelected)))
                datePicker.n(fragment.childFragmentManager, "SELECT DATE")
            }
            else -> {
                // binding!! throws if the fragment has no view.
                fragment.binding!!.llTime.visibility =
                    if (fragment.binding!!.llTime.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
    }
}
