package app.calendar

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.datepicker.MaterialDatePicker
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.DordeRioActivity
import com.pribenix.renverix.widget.DayView
import com.pribenix.renverix.widget.MonthView
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs

/** The date and time strip (issue 5) on the home screen of the real activity, and its widgets. */
@RunWith(RobolectricTestRunner::class)
class DateTimeStripTest {
    private lateinit var activity: DordeRioActivity
    private lateinit var strip: DateTimeSelectFragment
    private val zone = TimeZone.getDefault()
    private val b get() = strip.binding!!
    private val vm get() = activity.viewModel
    private fun px(id: Int) = activity.resources.getDimension(id).toInt()

    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    @Before
    fun start() {
        activity = Robolectric.buildActivity(DordeRioActivity::class.java).setup().get()
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val home = host.childFragmentManager.primaryNavigationFragment as Fragment
        strip = home.childFragmentManager.fragments.filterIsInstance<DateTimeSelectFragment>().single()
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun scrollingStripsSelectsDateAndTimeAndLabels() {
        strip.scrollToDate(LocalDate.of(2024, 3, 10))
        idle()
        assertEquals(LocalDate.of(2024, 3, 10), vm.selectedDate.value)
        b.rvDate.scrollBy(5 * px(R.dimen.day_width), 0)
        idle()
        assertEquals(LocalDate.of(2024, 3, 15), vm.selectedDate.value)
        assertEquals(SelectionSource.Gesture, strip.viewModel.selectedDate.value!!.from)

        strip.scrollToTime(LocalDate.now().plusDays(1).atTime(10, 0))
        idle()
        assertEquals(LocalTime.of(10, 0), vm.selectedTime.value)
        b.rvTime.scrollBy(15 * px(R.dimen.minute_width), 0)
        idle()
        assertEquals(LocalTime.of(10, 15), vm.selectedTime.value)
        assertEquals("2024-03-15", b.tvDate.text.toString())
        assertEquals(LocalTime.of(10, 15).format(DateTimeFormatter.ofPattern("hh:mm a")), b.tvTime.text.toString())
    }

    private fun pickWithZone(id: String) {
        TimeZone.setDefault(TimeZone.getTimeZone(id))
        strip.scrollToDate(LocalDate.of(2024, 3, 15))
        idle()
        b.ivCalendar.performClick()
        idle()
        @Suppress("UNCHECKED_CAST")
        val picker = strip.childFragmentManager.findFragmentByTag("SELECT DATE") as MaterialDatePicker<Long>
        picker.requireView().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        idle()
        assertEquals(SelectedDate(LocalDate.of(2024, 3, 15), SelectionSource.Calendar), strip.viewModel.selectedDate.value)
        assertEquals(LocalDate.of(2024, 3, 15), vm.selectedDate.value)
    }

    @Test
    fun pickerSelectsPickedDayWestOfUtc() = pickWithZone("America/Los_Angeles")

    @Test
    fun pickerSelectsPickedDayEastOfUtc() = pickWithZone("Asia/Tokyo")

    @Test
    fun resetReturnsToNowAndExpandTogglesTimeStrip() {
        strip.scrollToDate(LocalDate.of(2024, 3, 10))
        idle()
        b.ivResetDateTime.performClick()
        idle()
        val now = LocalDateTime.now()
        assertEquals(now.toLocalDate(), vm.selectedDate.value)
        val time = now.toLocalDate().atTime(vm.selectedTime.value)
        assertTrue("time ${vm.selectedTime.value}", abs(ChronoUnit.MINUTES.between(time, now)) <= 1)

        b.buttonExpandTime.performClick()
        assertEquals(View.GONE, b.llTime.visibility)
        b.buttonExpandTime.performClick()
        assertEquals(View.VISIBLE, b.llTime.visibility)
    }

    @Test
    fun cameraStripWritesSecondaryDateAndTime() {
        val camera = DateTimeSelectFragment().apply { arguments = bundleOf("agr-view" to 2) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, camera).commitNow()
        idle()
        camera.scrollToDate(LocalDate.of(2023, 7, 20))
        camera.scrollToTime(LocalDate.now().plusDays(1).atTime(18, 30))
        idle()
        assertEquals(LocalDate.of(2023, 7, 20), vm.secondaryDate.value)
        assertEquals(LocalTime.of(18, 30), vm.secondaryTime.value)
    }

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
            month.setMondays(date)
            month.measure(unspecified, height)
            assertEquals(days * px(R.dimen.day_width), month.measuredWidth)
        }
        assertEquals(16, month.measuredHeight)
    }
}
