/*
 * Renders sun path diagrams through HomeFragment and checks them pixel by pixel and against the
 * view model's current selection. One test draws two entries and counts gray label pixels above
 * and below each point. The others change the selected place, date and time, wait until the shown
 * bitmap equals a fresh render of sunPathSource, and check which location and sun position that
 * source holds.
 */
package app.solvevel

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import app.calendar.ColorConstants
import app.sunpath.SunPathLocation
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.pribenix.renverix.lib.SpaOutput
import com.pribenix.renverix.main.AppDriver
import com.pribenix.renverix.main.map.HomeFragment
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.concurrent.TimeUnit
import model.DaySunPath
import model.SunPathEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SunPathRendererTest {
    /**
     * Only zenith and azimuth vary; the other SpaOutput arguments are fixed, so the drawing
     * depends on the position alone.
     */
    private fun spa(zenith: Double, azimuth: Double) = SpaOutput(zenith, azimuth - 180, azimuth, 0.0, 12.0, 5.0, 19.0, 0)

    /** Gray text pixels (the time labels) in a band of rows around x. */
    private fun textPixels(bitmap: Bitmap, x: Int, fromY: Int, toY: Int): Int {
        var n = 0
        // Scans a 60-pixel-wide column centred on x, clamped to the bitmap, over the rows from
        // fromY up to toY.
        for (px in maxOf(0, x - 30) until minOf(bitmap.width, x + 30)) for (py in maxOf(0, fromY) until minOf(bitmap.height, toY)) {
            val c = bitmap.getPixel(px, py)
            // A pixel counts when it is visible, its three channels are equal and each is below
            // 0x80, which makes it a dark gray.
            if (Color.alpha(c) > 0 && Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c) && Color.red(c) < 0x80) n++
        }
        return n
    }

    @Test
    fun labelsAboveTheHorizonGoAboveThePointAndBelowItBelow() {
        val home = AppDriver.screen<HomeFragment>(AppDriver.startHome())

        val at = LocalDateTime.of(2024, 6, 21, 6, 0)
        val place = LatLng(0.0, 0.0)
        // Zenith 45 lies above the horizon and zenith 100 below it.
        val above = SunPathEntry(at, place, spa(45.0, 90.0))
        val below = SunPathEntry(at.plusHours(12), place, spa(100.0, 200.0))
        val bitmap = home.renderSunPath(DrawSunPathData(DaySunPath(at, place, true, listOf(above, below)), null), 600, 600)
        val a = ColorConstants.toScreenPoint(above.spaOutput, 600, 600)
        val b = ColorConstants.toScreenPoint(below.spaOutput, 600, 600)
        // Bands run 15 to 50 pixels above and 15 to 55 below each point. The label of the point
        // above the horizon must sit only in the upper band, and that of the point below only in
        // the lower one.
        assertTrue(textPixels(bitmap, a.x.toInt(), a.y.toInt() - 50, a.y.toInt() - 15) > 0)
        assertEquals(0, textPixels(bitmap, a.x.toInt(), a.y.toInt() + 15, a.y.toInt() + 55))
        assertTrue(textPixels(bitmap, b.x.toInt(), b.y.toInt() + 15, b.y.toInt() + 55) > 0)
        assertEquals(0, textPixels(bitmap, b.x.toInt(), b.y.toInt() - 50, b.y.toInt() - 15))
    }

    /** Lets every render end, then checks that the diagram shown is the one of the current selection. */
    private fun assertShowsTheSelection(home: HomeFragment) {
        val image = home.binding!!.sunPathImage
        // The expected bitmap is a fresh render of the current source at the image view's size.
        fun selection() = home.renderSunPath(home.viewModel.sunPathSource.value!!, image.width, image.height)
        fun shown() = (image.drawable as BitmapDrawable?)?.bitmap
        AppDriver.idleUntil("the diagram") { shown()?.sameAs(selection()) == true }
        // After the first match, 20 more rounds of looper time and real time let any late render
        // replace the image before the final check.
        repeat(20) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        assertTrue(shown()!!.sameAs(selection()))
    }

    @Test
    fun eachSearchedPlaceEndsWithItsOwnSun() {
        val activity = AppDriver.startHome()
        val home = AppDriver.screen<HomeFragment>(activity)
        activity.viewModel.selectedTime.value = LocalTime.of(12, 0)
        val places = listOf(
            "Paris" to LatLng(48.85, 2.35), "Tokyo" to LatLng(35.68, 139.69), "New York" to LatLng(40.71, -74.0),
            "Sydney" to LatLng(-33.87, 151.21), "Buenos Aires" to LatLng(-34.6, -58.38), "Nairobi" to LatLng(-1.29, 36.82),
            "Vienna" to LatLng(48.21, 16.37), "Los Angeles" to LatLng(34.05, -118.24), "Mumbai" to LatLng(19.08, 72.88),
        )
        for ((name, at) in places) {
            home.binding!!.btnSearch.performClick()
            // Each search starts the autocomplete activity, and the test answers that request with
            // a place built from the name and coordinates.
            val request = shadowOf(activity).nextStartedActivityForResult.intent
            val place = Place.builder().setId(name).setName(name).setLatLng(at).build()
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Autocomplete.resultIntent(place))
            assertShowsTheSelection(home)
            // The name is the failure message, so a mismatch tells which search ended with another
            // place's sun.
            assertEquals(name, at, home.viewModel.sunPathSource.value!!.sunPosition!!.location)
        }
    }

    @Test
    fun afterSunsetThePathShowsWithoutASun() {
        val activity = AppDriver.startHome()
        val home = AppDriver.screen<HomeFragment>(activity)
        val vm = activity.viewModel
        val buenosAires = SunPathLocation("Buenos Aires", "ba", -34.6, -58.38, 15)
        vm.selectedDate.value = LocalDate.of(2024, 12, 10)
        vm.selectedTime.value = LocalTime.of(18, 0)
        vm.selectedPlace.value = buenosAires
        assertShowsTheSelection(home)
        assertEquals(buenosAires.toLatLng(), vm.sunPathSource.value!!.sunPosition!!.location)
        // The sun has set in Vienna at 18:00.
        vm.selectedPlace.value = SunPathLocation("Vienna", "v", 48.21, 16.37, 15)
        assertShowsTheSelection(home)
        // After sunset the source keeps the new place's path but has no sun position.
        assertEquals(LatLng(48.21, 16.37), vm.sunPathSource.value!!.sunPath.location)
        assertNull(vm.sunPathSource.value!!.sunPosition)
        // So it has in Buenos Aires at 22:00.
        vm.selectedPlace.value = buenosAires
        vm.selectedTime.value = LocalTime.of(22, 0)
        assertShowsTheSelection(home)
        assertNull(vm.sunPathSource.value!!.sunPosition)
    }
}
