/*
 * Groups a camera's focal length, sensor size, output size and preview size.
 */
package app.renverix.support

import android.util.Size
import android.util.SizeF

data class CameraInfo(
    val focalLength: Float,
    val sensorSize: SizeF,
    val outputSize: Size,
    val previewSize: Size,
)
