// Stand-in for CameraX's Camera2 interop (androidx.camera:camera-camera2), a device: the back
// camera's characteristics are those of a typical phone. Only the members the app calls.
package androidx.camera.camera2.interop

import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.util.SizeF
import androidx.camera.core.CameraInfo

annotation class ExperimentalCamera2Interop

class Camera2CameraInfo private constructor(private val values: Map<CameraCharacteristics.Key<*>, Any>) {
    @Suppress("UNCHECKED_CAST")
    fun <T> getCameraCharacteristic(key: CameraCharacteristics.Key<T>): T? = values[key] as T?

    companion object {
        /** 4.38 mm lens, 5.645 x 4.234 mm sensor, 4032 x 3024 pixels. */
        val TYPICAL_PHONE: Map<CameraCharacteristics.Key<*>, Any> = mapOf(
            CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS to floatArrayOf(4.38f),
            CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE to SizeF(5.645f, 4.234f),
            CameraCharacteristics.SENSOR_INFO_PRE_CORRECTION_ACTIVE_ARRAY_SIZE to Rect(0, 0, 4032, 3024)
        )

        /** What the device reports; a test may drop keys to play a device that lacks them. */
        var characteristics: Map<CameraCharacteristics.Key<*>, Any> = TYPICAL_PHONE

        @JvmStatic
        fun from(cameraInfo: CameraInfo) = Camera2CameraInfo(characteristics)
    }
}
