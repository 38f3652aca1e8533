package util

import android.hardware.GeomagneticField
import android.location.Location
import app.renverix.support.DirectionVector
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import org.apache.commons.math3.linear.ArrayRealVector
import org.apache.commons.math3.linear.RealMatrix

object CameraUtils {
    /**
     * Turns a sky direction (true-north azimuth, zenith) into the camera's frame, the one
     * SunSurfaceView.projectToScreen reads: azimuth clockwise from the screen's up axis toward its
     * right, zenith from the screen normal toward the user, so points in front of the camera have a
     * zenith above PI/2. [rotation] takes world vectors (east, magnetic north, up) to device axes
     * (right, up, toward the user): the inverse of SensorManager.getRotationMatrix. With a
     * [userLocation] the azimuth is first turned from true to magnetic north (declination).
     */
    fun toCameraDirection(rotation: RealMatrix, direction: DirectionVector, userLocation: Location?): DirectionVector {
        val declination = userLocation?.let {
            GeomagneticField(it.latitude.toFloat(), it.longitude.toFloat(), it.altitude.toFloat(), System.currentTimeMillis()).declination
        } ?: 0f
        val azimuth = direction.azimuth - Math.toRadians(declination.toDouble())
        val world = ArrayRealVector(
            doubleArrayOf(
                sin(direction.zenith) * sin(azimuth),
                sin(direction.zenith) * cos(azimuth),
                cos(direction.zenith)
            )
        )
        val device = rotation.operate(world)
        val norm = device.norm
        if (norm == 0.0) return DirectionVector(0.0, 0.0)
        return DirectionVector(
            atan2(device.getEntry(0), device.getEntry(1)),
            acos((device.getEntry(2) / norm).coerceIn(-1.0, 1.0))
        )
    }
}
