package app.renverix.support

import android.location.Location
import app.sun.DaySunPath
import app.sun.RotationMatrix

/**
 * Only currentPosition may be null; the other fields are always required.
 */
data class SunPathData(
    val location: Location,
    val dayPath: DaySunPath,
    val currentPosition: DaySunPath?,
    val rotationMatrix: RotationMatrix,
)
