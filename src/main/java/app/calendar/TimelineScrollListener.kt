package app.calendar

import androidx.recyclerview.widget.RecyclerView
import app.helpers.CoordinateFormatter
import com.pribenix.app.renverix.R
import java.time.LocalDate
import java.time.LocalDateTime
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min

/**
 * target must be a DateTimeSelectFragment; type 0 reads the month strip, 1 the hour strip.
 */
class TimelineScrollListener(
    private val target: Any,
    private val type: Int
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (type) {
            0 -> {
                val fragment = target as DateTimeSelectFragment
                fragment.viewWidth =  fragment.binding!!.rvDate.width
                // The row is probed at half the list width.
                fragment.dayWidthOverride = fragment.viewWidth.toFloat() / 2
                fragment.minuteWidthOverride = fragment.binding!!.rvDate.y
                val minuteWidth = fragment.minuteWidthOverride
                if (fragment.dayWidthOverride == null || minuteWidth == null) return

                val centerView = fragment.binding!!.rvDate.findChildViewUnder(
                    fragment.dayWidthOverride!!,
                    fragment.minuteWidthOverride!!
                )
                if (centerView != null) {
                    val date = centerView.tag as LocalDate
                    val cellWidth = CoordinateFormatter.adjustDimension(
                        fragment.resources.getDimension(R.dimen.day_width)
                    )
                    val centerX = fragment.viewWidth / 2f
                    // For example, a centre of 540 px, a row at x 100 and 40 px cells give 11.0
                    // and day 11, while 10.2 rounds up to day 11 too.
                    val offsetDays = (centerX - centerView.x) / cellWidth
                    // Being strictly above 0 and below the month length keeps the rounded-up day
                    // within 1..lengthOfMonth.
                    if (offsetDays > 0 && offsetDays < date.lengthOfMonth()) {
                        val newDate = LocalDate.of(
                            date.year,
                            date.monthValue,
                            ceil(offsetDays).toInt()
                        )
                        fragment.viewModel.selectedDate.setValue(
                            app.calendar.SelectedDate(newDate, app.calendar.SelectionSource.Gesture)
                        )
                    }
                }
            }
            1 -> {
                val fragment = target as DateTimeSelectFragment
                val offsetPx = fragment.binding!!.rvTime.width / 2f
                val centerHOffset = fragment.binding!!.rvTime.y
                val centerView = fragment.binding!!.rvTime.findChildViewUnder(offsetPx, centerHOffset)
                if (centerView != null) {
                    val dateTime = centerView.tag as LocalDateTime
                    val minuteWidth = CoordinateFormatter.adjustDimension(
                        fragment.resources.getDimension(R.dimen.minute_width)
                    )
                    val centerX = offsetPx
                    // At 5 px per minute, 297 px gives 59.4 and minute 59, while 300 px gives 60
                    // and is rejected.
                    val offsetMinutes = (centerX - centerView.x) / minuteWidth
                    // The exclusive upper bound keeps the floored minute within 0..59.
                    if (offsetMinutes in 0f..<60f) {
                        val newDateTime = LocalDateTime.of(
                            dateTime.year,
                            dateTime.month,
                            dateTime.dayOfMonth,
                            dateTime.hour,
                            floor(offsetMinutes).toInt(),
                            0
                        )
                        // Seconds are always reset to zero.
                        fragment.viewModel.selectedTime.value = newDateTime
                    }
                }
            }
            else -> {
            }
        }
    }
}
