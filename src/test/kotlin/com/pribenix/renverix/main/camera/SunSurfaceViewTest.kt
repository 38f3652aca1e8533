/*
 * Checks SunSurfaceView's projection of a direction onto a 1080 × 1920 portrait screen as a
 * pinhole camera, using phone's 4.38 mm focal length and sensor size. It also checks that the view
 * paints nothing before any camera is given to it.
 */
package com.pribenix.renverix.main.camera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Size
import android.util.SizeF
import app.renverix.support.CameraInfo
import app.renverix.support.DirectionVector
import kotlin.math.PI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SunSurfaceViewTest {
    private val view = SunSurfaceView(RuntimeEnvironment.getApplication())
    private val phone = CameraInfo(4.38f, SizeF(5.645f, 4.234f), Size(4032, 3024), Size(1920, 1080))

    @Test
    fun theOpticalAxisIsTheCentre() {
        val p = view.projectToScreen(phone, DirectionVector(0.0, PI), 1080, 1920)
        assertEquals(540.0, p.x.toDouble(), 1.0)
        assertEquals(960.0, p.y.toDouble(), 1.0)
    }

    @Test
    fun tenDegreesOffTheAxisIsThePinholeOffsetAlikeAcrossAndAlong() {
        // 4.38 mm * tan 10° = 0.772 mm; the sensor's long side (5.645 mm) spans the 1920 px height.
        val offset = 4.38 * kotlin.math.tan(Math.toRadians(10.0)) * 1920 / 5.645
        // The offset is 0.772 × 1920 / 5.645 ≈ 262.7 px, so up lands near y 697.3 and right near x
        // 802.7. A first angle of 0 moves the point up and PI/2 moves it right.
        val up = view.projectToScreen(phone, DirectionVector(0.0, Math.toRadians(170.0)), 1080, 1920)
        val right = view.projectToScreen(phone, DirectionVector(PI / 2, Math.toRadians(170.0)), 1080, 1920)
        assertEquals(540.0, up.x.toDouble(), 1.0)
        assertEquals(960 - offset, up.y.toDouble(), 1.0)
        assertEquals(540 + offset, right.x.toDouble(), 1.0)
        assertEquals(960.0, right.y.toDouble(), 1.0)
    }

    @Test
    fun nothingIsDrawnBeforeTheCameraIsKnown() {
        view.layout(0, 0, 100, 100)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val pixels = IntArray(100 * 100).also { bitmap.getPixels(it, 0, 100, 0, 0, 100, 100) }
        // Every pixel still 0, fully transparent, means nothing was painted.
        assertTrue(pixels.all { it == 0 })
    }
}
