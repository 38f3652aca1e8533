package app.renverix.support

import android.util.Size
import android.util.SizeF

/**
 * Sensor size is floating point; pixel and preview resolutions are separate integer sizes.
 */
data class SunCameraInfo(
    val focal_length: Float,
    val sensorSize: SizeF,
    val pixelResolution: Size,
    val previewResolution: Size,
)
