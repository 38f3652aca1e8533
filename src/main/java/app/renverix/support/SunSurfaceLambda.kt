/*
 * Builds either grid lines or a marker index from a sun surface view's azimuth and elevation
 * arrays, as a deferred zero-argument function. The kind number chooses what is built, so the
 * result type depends on kind.
 */
package app.renverix.support

import com.pribenix.renverix.main.camera.SunSurfaceView
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class SunSurfaceLambda(private val view: SunSurfaceView, private val kind: Int)
    : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0, 1 -> {
                // compute directions
                return computePaths()
            }
            else -> {
                // compute special indices
                return computeIndex()
            }
        }
    }
    /**
     * Kind 0 gives one list per azimuth across all elevations. Kind 1 gives one list per elevation
     * across the azimuth line points. Degrees become radians, for example 90 becomes about 1.5708.
     */
    fun computePaths(): List<List<DirectionVector>> {
        when (kind) {
            0 -> {
                return SunSurfaceView.azimuthArrayOf(view).map { azimuth ->
                    SunSurfaceView.elevationArrayOf(view).map { elevation ->
                        DirectionVector(Math.toRadians(azimuth.toDouble()), Math.toRadians(elevation.toDouble()))
                    }
                }
            }
            else -> {
                return SunSurfaceView.elevationArrayOf(view).map { elevation ->
                    SunSurfaceView.azimuthLinePointsOf(view).map { azimuth ->
                        DirectionVector(Math.toRadians(azimuth.toDouble()), Math.toRadians(elevation.toDouble()))
                    }
                }
            }
        }
    }

    /**
     * Kind 2 finds 90 among the elevations, while other kinds find 0 among the azimuths. The
     * result is -1 if the value is absent.
     */
    fun computeIndex(): Int? {
        when (kind) {
            2 -> {
                return SunSurfaceView.elevationArrayOf(view).indexOf(90)
            }
            else -> {
                return SunSurfaceView.azimuthArrayOf(view).indexOf(0)
            }
        }
    }
}
