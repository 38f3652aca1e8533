/*
 * Reacts to scrolling in one of three ways chosen by type. Type 0 reads the date under the centre
 * of the date strip and type 1 reads the minute under the centre of the time strip, and each
 * writes its result to the fragment's view model. Any other type updates a FastScrollerState's
 * scrollbar layout. Both strips read rows whose root tag holds a LocalDate or LocalDateTime, and
 * they turn the distance from a row's left edge to the strip's centre into a day or minute using a
 * fixed cell width.
 */
package app.calendar

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.FastScrollerState
import app.helpers.CoordinateFormatter
import com.pribenix.app.renverix.R
import java.time.LocalDate
import java.time.LocalDateTime
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min

/**
 * target must be a DateTimeSelectFragment for types 0 and 1, and a FastScrollerState for any other type.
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
                fragment.probeX = fragment.viewWidth.toFloat() / 2
                fragment.probeY = fragment.binding!!.rvDate.y
                val probeY = fragment.probeY
                if (fragment.probeX == null || probeY == null) return

                val centerView = fragment.binding!!.rvDate.findChildViewUnder(
                    fragment.probeX!!,
                    fragment.probeY!!
                )
                if (centerView != null) {
                    val date = centerView.tag as LocalDate
                    val cellWidth = CoordinateFormatter.adjustDimension(
                        fragment.resources.getDimension(R.dimen.day_width)
                    )
                    val centerX = fragment.viewWidth / 2f
                    // With the centre at 500, the row at x 100 and cells 40 wide, offsetDays is
                    // 10.0, so the day is 10, and an offset of 10.2 becomes day 11 through ceil.
                    val offsetDays = (centerX - centerView.x) / cellWidth
                    // Offsets at or before the row's start, or at or past its month's length, are
                    // skipped, so ceil stays within 1 to lengthOfMonth.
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
                val centerX = fragment.binding!!.rvTime.width / 2f
                val probeY = fragment.binding!!.rvTime.y
                val centerView = fragment.binding!!.rvTime.findChildViewUnder(centerX, probeY)
                if (centerView != null) {
                    val dateTime = centerView.tag as LocalDateTime
                    val minuteCellWidth = CoordinateFormatter.adjustDimension(
                        fragment.resources.getDimension(R.dimen.minute_width)
                    )
                    // With the centre at 540, the row at x 300 and minute cells 8 wide, the offset
                    // is 30.0, so the minute is 30, and 30.9 still gives 30 through floor.
                    val offsetMinutes = (centerX - centerView.x) / minuteCellWidth
                    // Only offsets from 0 up to below 60 are used, so the minute stays within 0 to
                    // 59, and the seconds are set to 0.
                    if (offsetMinutes in 0f..<60f) {
                        val newDateTime = LocalDateTime.of(
                            dateTime.year,
                            dateTime.month,
                            dateTime.dayOfMonth,
                            dateTime.hour,
                            floor(offsetMinutes).toInt(),
                            0
                        )
                        fragment.viewModel.selectedTime.value = newDateTime
                    }
                }
            }
            else -> {
                // Recompute whether the scrollbars are needed and where their thumbs sit
                val scroller = target as FastScrollerState
                val horizontalOffset = recyclerView.computeHorizontalScrollOffset()
                val verticalOffset = recyclerView.computeVerticalScrollOffset()
                val verticalRange = scroller.recyclerView.computeVerticalScrollRange()
                val height = scroller.recyclerViewHeight
                val minRange = scroller.a
                // A scrollbar is needed on an axis only when the content is longer than the view
                // and the view is at least scroller.a long.
                scroller.needVerticalScrollbar = verticalRange - height > 0 && height >= minRange
                val horizontalRange = scroller.recyclerView.computeHorizontalScrollRange()
                val width = scroller.recyclerViewWidth
                val needHorizontal = horizontalRange - width > 0 && width >= minRange
                scroller.needHorizontalScrollbar = needHorizontal
                val needVertical = scroller.needVerticalScrollbar
                // When neither scrollbar is needed, f(0) is called unless state is already 0.
                if (!needVertical && !needHorizontal) {
                    if (scroller.state != 0) {
                        scroller.f(0)
                    }
                } else {
                    if (needVertical) {
                        val heightF = height.toFloat()
                        // The thumb centre maps the view's midpoint in the content onto the view,
                        // and the thumb length is view squared over range: with height 1000, range
                        // 4000 and offset 1000, the centre is 375 and the length is 250.
                        scroller.verticalThumbCenterY = ((heightF / 2f + verticalOffset) * heightF / verticalRange).toInt()
                        scroller.verticalThumbHeight = min(height, height * height / verticalRange)
                    }
                    if (scroller.needHorizontalScrollbar) {
                        val widthF = width.toFloat()
                        scroller.horizontalThumbCenterX = ((widthF / 2f + horizontalOffset) * widthF / horizontalRange).toInt()
                        scroller.horizontalThumbWidth = min(width, width * width / horizontalRange)
                    }
                    val state = scroller.state
                    // f(1) is called only from state 0 or 1, and other states are left as they
                    // are.
                    if (state == 0 || state == 1) {
                        scroller.f(1)
                    }
                }
            }
        }
    }
}
