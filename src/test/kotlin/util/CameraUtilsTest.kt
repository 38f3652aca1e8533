package util

import android.hardware.GeomagneticField
import android.location.Location
import app.renverix.support.DirectionVector
import kotlin.math.PI
import org.apache.commons.math3.linear.MatrixUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraUtilsTest {
    private fun deg(d: Double) = Math.toRadians(d)

    /** World (east, north, up) to device (right, up, toward the user): a phone upright, camera looking south. */
    private val facingSouth = MatrixUtils.createRealMatrix(
        arrayOf(doubleArrayOf(-1.0, 0.0, 0.0), doubleArrayOf(0.0, 0.0, 1.0), doubleArrayOf(0.0, 1.0, 0.0))
    )

    private fun assertDirection(azimuth: Double, zenith: Double, actual: DirectionVector) {
        assertEquals(azimuth, actual.azimuth, 1e-9)
        assertEquals(zenith, actual.zenith, 1e-9)
    }

    @Test
    fun lookingSouthTheHorizonIsTheAxisTheSkyIsUpAndWestIsRight() {
        assertEquals(PI, CameraUtils.toCameraDirection(facingSouth, DirectionVector(PI, PI / 2), null).zenith, 1e-9)
        // 10 degrees above the southern horizon: straight up on the screen, 10 degrees off the axis.
        assertDirection(0.0, deg(170.0), CameraUtils.toCameraDirection(facingSouth, DirectionVector(PI, deg(80.0)), null))
        // 10 degrees west of south: to the right.
        assertDirection(PI / 2, deg(170.0), CameraUtils.toCameraDirection(facingSouth, DirectionVector(deg(190.0), PI / 2), null))
        // North is behind the camera (zenith below PI/2: not drawn).
        assertEquals(0.0, CameraUtils.toCameraDirection(facingSouth, DirectionVector(0.0, PI / 2), null).zenith, 1e-9)
    }

    @Test
    fun aLocationTurnsTrueAzimuthIntoMagneticAzimuth() {
        val declination = GeomagneticField(40f, -100f, 0f, System.currentTimeMillis()).declination
        val place = Location("test").apply { latitude = 40.0; longitude = -100.0 }
        val direction = CameraUtils.toCameraDirection(MatrixUtils.createRealIdentityMatrix(3), DirectionVector(1.0, 1.0), place)
        assertEquals(1.0 - deg(declination.toDouble()), direction.azimuth, 1e-6)
    }
}
