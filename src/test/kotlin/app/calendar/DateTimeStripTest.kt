/*
 * Robolectric tests that start the real home activity, find its single date and time strip, and
 * drive it through scrolls, clicks and the Material date picker. After each step they poll with
 * idleUntil until the activity's shared view model holds the expected date or time, then check the
 * strip's labels and views. The activity and strip are set up fresh before each test, and the
 * strip is first allowed to settle at the current moment. One test changes the default time zone,
 * so the zone captured at construction is put back after every test. The last test inflates the
 * day and month widgets on their own and checks their measured sizes.
 */
package app.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.GridView
import androidx.core.os.bundleOf
import com.google.android.material.R as MaterialR
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.AppDriver
import com.pribenix.renverix.main.AppDriver.idleUntil
import com.pribenix.renverix.main.DordeRioActivity
import com.pribenix.renverix.main.map.HomeFragment
import com.pribenix.renverix.widget.DayView
import com.pribenix.renverix.widget.MonthView
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import kotlin.math.abs

/** The date and time strip on the home screen of the real activity, and its widgets. */
@RunWith(RobolectricTestRunner::class)
class DateTimeStripTest {
    /**
     * Set in start before each test, so every test gets a new activity.
     */
    private lateinit var activity: DordeRioActivity
    private lateinit var strip: DateTimeSelectFragment
    /**
     * JUnit builds a new instance per test, so this is the default zone as that test began.
     */
    private val zone = TimeZone.getDefault()
    private val b get() = strip.binding!!
    /**
     * The view model the strips write into; the tests read selections from here.
     */
    private val vm get() = activity.viewModel
    /** Two months back, away from the ends of its month. */
    private val day = LocalDate.now().minusMonths(2).withDayOfMonth(10)
    /**
     * Truncated pixel size of a dimension, so that a scroll of n units, such as 5 day widths,
     * moves exactly n steps.
     */
    private fun px(id: Int) = activity.resources.getDimension(id).toInt()

    /** A strip has scrolled to the current moment once it has a date and a time. */
    private fun atNow(s: DateTimeSelectFragment) = s.viewModel.selectedDate.value != null && s.viewModel.selectedTime.value != null

    /**
     * single() fails unless the home screen holds exactly one strip; later scrolls need the strip
     * to have reached now first.
     */
    @Before
    fun start() {
        activity = AppDriver.startHome()
        strip = AppDriver.screen<HomeFragment>(activity).childFragmentManager.fragments.filterIsInstance<DateTimeSelectFragment>().single()
        idleUntil("the strip at now") { atNow(strip) }
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Five day widths from the 10th select the 15th, and fifteen minute widths from 10:00 select
     * 10:15. The date label is ISO and the time label uses hh:mm a, e.g. 10:15 AM.
     */
    @Test
    fun scrollingStripsSelectsDateAndTimeAndLabels() {
        strip.scrollToDate(day)
        idleUntil("the day") { vm.selectedDate.value == day }
        b.rvDate.scrollBy(5 * px(R.dimen.day_width), 0)
        idleUntil("five days on") { vm.selectedDate.value == day.plusDays(5) }
        assertEquals(SelectionSource.Gesture, strip.viewModel.selectedDate.value!!.from)

        // Only the time is checked afterwards; the date label still shows the scrolled day.
        strip.scrollToTime(LocalDate.now().plusDays(1).atTime(10, 0))
        idleUntil("10:00") { vm.selectedTime.value == LocalTime.of(10, 0) }
        b.rvTime.scrollBy(15 * px(R.dimen.minute_width), 0)
        idleUntil("10:15") { vm.selectedTime.value == LocalTime.of(10, 15) }
        assertEquals(day.plusDays(5).toString(), b.tvDate.text.toString())
        assertEquals(LocalTime.of(10, 15).format(DateTimeFormatter.ofPattern("hh:mm a")), b.tvTime.text.toString())
    }

    /**
     * The Material date picker, which the calendar button adds under this tag.
     */
    private fun picker() = strip.childFragmentManager.findFragmentByTag("SELECT DATE")

    /**
     * Collects every GridView in the tree, depth first; the picker's month pages hold their days
     * in grids.
     */
    private fun grids(v: View): List<GridView> =
        if (v is GridView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { grids(g.getChildAt(it)) } }.orEmpty()

    /** Opens the calendar on the strip's date (today), pages to [date]'s month, taps the day and confirms. */
    private fun pickInCalendar(date: LocalDate) {
        b.ivCalendar.performClick()
        idleUntil("the date picker") { picker()?.view != null }
        val root = picker()!!.requireView()
        val millis = date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
        // Pages forward for future dates, backward for today and earlier.
        val page = if (date > LocalDate.now()) MaterialR.id.month_navigation_next else MaterialR.id.month_navigation_previous
        // Up to 30 page turns; each turn checks every grid that is laid out for the day.
        repeat(30) {
            for (grid in grids(root)) {
                val pos = (0 until grid.adapter.count).firstOrNull { grid.adapter.getItem(it) == millis } ?: continue
                // getChildAt counts only the visible children, so the adapter position is shifted
                // by the first visible one.
                grid.performItemClick(grid.getChildAt(pos - grid.firstVisiblePosition), pos, grid.adapter.getItemId(pos))
                root.findViewById<View>(MaterialR.id.confirm_button).performClick()
                idleUntil("$date picked") { vm.selectedDate.value == date }
                return
            }
            // Lets the next month lay out before its grids are searched.
            root.findViewById<View>(page).performClick()
            ShadowLooper.idleMainLooper()
        }
        fail("$date is not in the calendar")
    }

    @Test
    fun calendarPickMovesTheStripWestOfUtc() {
        // West of UTC the picker's UTC midnight is the evening before: the picked day must stay.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        val today = LocalDate.now()
        val home = AppDriver.screen<HomeFragment>(activity).binding!!
        // Forty days ahead, the home screen shows the purchase overlay, and its resolve button
        // sends the strip back to today.
        pickInCalendar(today.plusDays(40))
        assertEquals(View.VISIBLE, home.frameContainerPurchase.visibility)
        home.purchaseOptions.resolveButton.performClick()
        idleUntil("today") { vm.selectedDate.value == today }
        assertEquals(today.toString(), b.tvDate.text.toString())
        // Reset measures from the strip, which the pick has moved.
        for (picked in listOf(today.minusDays(4), day)) {
            pickInCalendar(picked)
            b.ivResetDateTime.performClick()
            idleUntil("today after $picked") { vm.selectedDate.value == today }
        }
    }

    /**
     * Reset returns the date to today and the time to within a minute of the wall clock.
     */
    @Test
    fun resetReturnsToNowAndExpandTogglesTimeStrip() {
        strip.scrollToDate(day)
        idleUntil("the day") { vm.selectedDate.value == day }
        b.ivResetDateTime.performClick()
        idleUntil("today") { vm.selectedDate.value == LocalDate.now() }
        val now = LocalDateTime.now()
        // The chosen time is joined to today so that its distance from now can be measured in
        // minutes; one minute absorbs a clock tick.
        val time = now.toLocalDate().atTime(vm.selectedTime.value)
        assertTrue("time ${vm.selectedTime.value}", abs(ChronoUnit.MINUTES.between(time, now)) <= 1)

        // Each click flips the time row between gone and visible.
        b.buttonExpandTime.performClick()
        assertEquals(View.GONE, b.llTime.visibility)
        b.buttonExpandTime.performClick()
        assertEquals(View.VISIBLE, b.llTime.visibility)
    }

    /**
     * A second strip with "agr-view" set to 2 stores its choices in secondaryDate and
     * secondaryTime.
     */
    @Test
    fun cameraStripWritesSecondaryDateAndTime() {
        val camera = DateTimeSelectFragment().apply { arguments = bundleOf("agr-view" to 2) }
        // commitNow attaches the fragment at once, before the wait begins.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, camera).commitNow()
        idleUntil("the camera strip at now") { atNow(camera) }
        camera.scrollToDate(day)
        camera.scrollToTime(LocalDate.now().plusDays(1).atTime(18, 30))
        idleUntil("the camera strip's day and time") { vm.secondaryDate.value == day && vm.secondaryTime.value == LocalTime.of(18, 30) }
    }

    /**
     * A day is 60 minute widths wide, and a month is one day width per day: 29 in February 2024,
     * 28 in February 2023, 31 in January; the exact height of 16 is kept.
     */
    @Test
    fun dayAndMonthViewsMeasureFromTheirUnits() {
        val inflater = LayoutInflater.from(activity)
        val day = inflater.inflate(R.layout.item_day, null).findViewById<DayView>(R.id.day_view)
        val month = inflater.inflate(R.layout.item_month, null).findViewById<MonthView>(R.id.month_view)
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val height = MeasureSpec.makeMeasureSpec(16, MeasureSpec.EXACTLY)
        day.measure(unspecified, height)
        assertEquals(60 * px(R.dimen.minute_width), day.measuredWidth)
        assertEquals(16, day.measuredHeight)
        for ((date, days) in listOf(LocalDate.of(2024, 2, 10) to 29, LocalDate.of(2023, 2, 1) to 28, LocalDate.of(2024, 1, 31) to 31)) {
            month.setMonth(date)
            month.measure(unspecified, height)
            assertEquals(days * px(R.dimen.day_width), month.measuredWidth)
        }
        assertEquals(16, month.measuredHeight)
    }
}
