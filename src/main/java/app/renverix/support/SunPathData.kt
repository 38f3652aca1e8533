/*
 * Bundles a location, its day sun path, an optional current position and a rotation matrix.
 */
package app.renverix.support

import android.location.Location
import model.DaySunPath
import org.apache.commons.math3.linear.RealMatrix

data class SunPathData(
    val location: Location,
    val dayPath: DaySunPath,
    val currentPosition: DaySunPath?,
    val rotationMatrix: RealMatrix,
)
