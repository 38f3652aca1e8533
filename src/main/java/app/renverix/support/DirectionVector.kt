package app.renverix.support

/**
 * A direction in radians: azimuth clockwise from north (the world's, or the camera's up axis),
 * zenith from straight up (or from the camera's screen normal, which points at the user).
 */
data class DirectionVector(val azimuth: Double, val zenith: Double)
