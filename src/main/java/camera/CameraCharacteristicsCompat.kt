package camera

import android.hardware.camera2.CameraCharacteristics

/** A camera's characteristics; [a] reads one. */
class CameraCharacteristicsCompat(private val characteristics: CameraCharacteristics) {
    fun a(key: CameraCharacteristics.Key<*>): Any? = characteristics.get(key)
}
