/*
 * Tests SpaCalculator: the raw spa call against a reference input within fixed tolerances, result
 * codes for bad input, and local sunrise and sunset for two places. It also covers the hourly path
 * between them, a single position that is null at night, and a polar night with no rise or set.
 * Times come back as fractional hours and are compared to within a minute.
 */
package com.pribenix.renverix.lib

import com.google.android.gms.maps.model.LatLng
import java.time.DateTimeException
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The native SPA against NREL's published example, and SpaCalculator's rise/set and path rules.
 * Robolectric only so that libsunpath.so is loaded by the one sandbox class loader all tests share.
 */
@RunWith(RobolectricTestRunner::class)
class SpaCalculatorTest {

    private val golden = LatLng(39.742476, -105.1786) // America/Denver, daylight time on 2003-10-17
    private val delhi = LatLng(28.6139, 77.2090) // Asia/Kolkata
    private val longyearbyen = LatLng(78.2232, 15.6267) // Arctic/Longyearbyen
    private val day = LocalDateTime.of(2003, 10, 17, 0, 0)

    /**
     * Only latitude can be changed, so the out-of-range test reuses every other reference field.
     */
    private fun reference(latitude: Double = 39.742476) = SpaInput(
        year = 2003, month = 10, day = 17, hour = 12, minute = 30, second = 30.0,
        delta_ut1 = 0.0, delta_t = 67.0, timezone = -7.0, longitude = -105.1786, latitude = latitude,
        elevation = 1830.14, pressure = 820.0, temperature = 11.0, slope = 30.0, azm_rotation = -10.0,
        atmos_refract = 0.5667, function = 3
    )

    /**
     * Rounds fractional hours to whole seconds of the day: 6.2119444 h × 3600 = 22363 s, which is
     * 06:12:43. A difference of up to 60 s passes.
     */
    private fun assertMinute(expected: String, hours: Double) {
        val seconds = Math.round(hours * 3600.0)
        val actual = LocalTime.ofSecondOfDay(seconds)
        assertTrue("$actual vs $expected", Math.abs(Duration.between(LocalTime.parse(expected), actual).seconds) <= 60)
    }

    private fun assertNear(expected: String, actual: LocalTime) =
        assertTrue("$actual vs $expected", Math.abs(Duration.between(LocalTime.parse(expected), actual).seconds) <= 60)

    @Test
    fun spaMatchesNrelReferenceCase() {
        val out = SpaCalculator.spa(reference())
        assertEquals(0, out.resultCode)
        assertEquals(50.11162, out.zenith, 1e-4)
        assertEquals(194.34024, out.azimuth, 1e-4)
        assertEquals(14.34024, out.azimuth_astro, 1e-4)
        assertEquals(25.18700, out.incidence, 1e-4)
        assertMinute("06:12:43", out.sunrise)
        assertMinute("11:46:04", out.suntransit)
        assertMinute("17:20:19", out.sunset)
    }

    @Test
    fun inputOutOfRangeGivesResultCode() {
        // A latitude of 91 yields result code 10, while a month of 13 only has to give some
        // non-zero code.
        assertEquals(10, SpaCalculator.spa(reference(latitude = 91.0)).resultCode)
        val badMonth = SpaInput(2003, 13, 1, 12, 0, 0.0, timezone = 0.0, longitude = 0.0, latitude = 0.0)
        assertNotEquals(0, SpaCalculator.spa(badMonth).resultCode)
    }

    @Test
    fun sunRiseSetGivesLocalTimesOfEachPlace() {
        val (goldenRise, goldenSet) = SpaCalculator.sunRiseSet(day, golden)!!
        assertNear("07:12", goldenRise) // the reference 06:12:43 at UTC-7, an hour later in MDT
        assertNear("18:20", goldenSet)
        val (delhiRise, delhiSet) = SpaCalculator.sunRiseSet(day, delhi)!!
        assertNear("06:22", delhiRise)
        assertNear("17:50", delhiSet)
    }

    @Test
    fun hourlyPathRunsFromSunriseOverWholeHoursToSunset() {
        val path = SpaCalculator.calculateSunPath(day, golden, true)!!
        assertTrue(path.isHourly)
        val times = path.entries.map { it.dateTime.toLocalTime() }
        val (rise, set) = SpaCalculator.sunRiseSet(day, golden)!!
        // The path is sunrise, each whole hour from 08:00 to 17:00, then sunset, all on the same
        // date and at the same place.
        assertEquals(listOf(rise) + (8..17).map { LocalTime.of(it, 0) } + set, times)
        assertTrue(path.entries.all { it.dateTime.toLocalDate() == day.toLocalDate() && it.latLng == golden })
        // near the horizon at both ends, highest around noon
        assertEquals(90.0, path.entries.first().spaOutput.zenith, 1.5)
        assertEquals(90.0, path.entries.last().spaOutput.zenith, 1.5)
        // A first azimuth under 180 and a last one over 180 put sunrise east of south and sunset
        // west of it.
        assertTrue(path.entries.first().spaOutput.azimuth < 180 && path.entries.last().spaOutput.azimuth > 180)
        // No point lies more than 1.5 degrees below the horizon.
        assertTrue(path.entries.map { it.spaOutput.zenith }.all { it < 91.5 })
    }

    @Test
    fun positionAtATimeIsNullAtNight() {
        // With false a single position is computed at the given time: at 23:00 there is none, and
        // at 13:00 there is one entry high in the sky.
        assertNull(SpaCalculator.calculateSunPath(day.withHour(23), golden, false))
        val noon = SpaCalculator.calculateSunPath(day.withHour(13), golden, false)!!
        assertEquals(1, noon.entries.size)
        assertTrue(noon.entries[0].spaOutput.zenith < 60)
    }

    @Test
    fun polarNightHasNoRiseOrSet() {
        val night = LocalDateTime.of(2003, 12, 21, 12, 0)
        val input = SpaInput(2003, 12, 21, 12, 0, 0.0, timezone = 1.0, longitude = longyearbyen.longitude,
            latitude = longyearbyen.latitude)
        val out = SpaCalculator.spa(input)
        assertEquals(0, out.resultCode)
        // A zenith above 90 at midday means the sun stays below the horizon.
        assertTrue(out.zenith > 90)
        // no sunrise: calculateRiseSet throws, and calculateSunPath yields no path its callers could pass it
        assertTrue(runCatching { SpaCalculator.calculateRiseSet(out) }.exceptionOrNull() is DateTimeException)
        assertNull(SpaCalculator.sunRiseSet(night, longyearbyen))
        assertNull(SpaCalculator.calculateSunPath(night, longyearbyen, true))
    }
}
