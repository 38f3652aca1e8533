/*
 * Feeds SunRiseSetTimeView one TimecardData whose sunset clock time is earlier than its sunrise
 * and whose last field is null. It checks that the day-offset label appears and the time-zone
 * label is gone.
 */
package com.pribenix.renverix.widget

import android.view.ContextThemeWrapper
import android.view.View
import app.sunpath.TimecardData
import com.pribenix.app.renverix.R
import java.time.LocalDate
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SunRiseSetTimeViewTest {
    /**
     * The view is built in the app's SunPath theme rather than the bare application context.
     */
    private val view = SunRiseSetTimeView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_SunPath))

    @Test
    fun sunsetAfterMidnightShowsPlusOneDayAndNoZoneHidesLabel() {
        // Sunrise 22:10 and sunset 00:30: since 00:30 is before 22:10, the sunset falls on the
        // next day.
        view.showSunTimes(TimecardData(LocalDate.of(2024, 6, 21), LocalTime.of(22, 10), LocalTime.of(0, 30), null))
        assertEquals(View.VISIBLE, view.binding.tvDayOffset.visibility)
        // The sunset text stays the plain clock time; the next day is marked only by the offset
        // label.
        assertEquals("00:30", view.binding.tvSunsetTime.text.toString())
        assertEquals(View.GONE, view.binding.tvTimezoneLocation.visibility)
    }
}
