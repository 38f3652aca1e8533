package app.solvevel

import android.graphics.Bitmap
import android.graphics.Color
import app.calendar.ColorConstants
import com.google.android.gms.maps.model.LatLng
import com.pribenix.renverix.lib.SpaOutput
import com.pribenix.renverix.main.AppDriver
import com.pribenix.renverix.main.map.HomeFragment
import java.time.LocalDateTime
import model.DaySunPath
import model.SunPathEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SunPathRendererTest {
    private fun spa(zenith: Double, azimuth: Double) = SpaOutput(zenith, azimuth - 180, azimuth, 0.0, 12.0, 5.0, 19.0, 0)

    /** Gray text pixels (the time labels) in a band of rows around x. */
    private fun textPixels(bitmap: Bitmap, x: Int, fromY: Int, toY: Int): Int {
        var n = 0
        for (px in maxOf(0, x - 30) until minOf(bitmap.width, x + 30)) for (py in maxOf(0, fromY) until minOf(bitmap.height, toY)) {
            val c = bitmap.getPixel(px, py)
            if (Color.alpha(c) > 0 && Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c) && Color.red(c) < 0x80) n++
        }
        return n
    }

    @Test
    fun labelsAboveTheHorizonGoAboveThePointAndBelowItBelow() {
        val home = AppDriver.screen<HomeFragment>(AppDriver.startHome())

        val at = LocalDateTime.of(2024, 6, 21, 6, 0)
        val place = LatLng(0.0, 0.0)
        val above = SunPathEntry(at, place, spa(45.0, 90.0))
        val below = SunPathEntry(at.plusHours(12), place, spa(100.0, 200.0))
        val bitmap = home.renderSunPath(DrawSunPathData(DaySunPath(at, place, true, listOf(above, below)), null), 600, 600)
        val a = ColorConstants.toScreenPoint(above.spaOutput, 600, 600)
        val b = ColorConstants.toScreenPoint(below.spaOutput, 600, 600)
        assertTrue(textPixels(bitmap, a.x.toInt(), a.y.toInt() - 50, a.y.toInt() - 15) > 0)
        assertEquals(0, textPixels(bitmap, a.x.toInt(), a.y.toInt() + 15, a.y.toInt() + 55))
        assertTrue(textPixels(bitmap, b.x.toInt(), b.y.toInt() + 15, b.y.toInt() + 55) > 0)
        assertEquals(0, textPixels(bitmap, b.x.toInt(), b.y.toInt() - 50, b.y.toInt() - 15))
    }
}
