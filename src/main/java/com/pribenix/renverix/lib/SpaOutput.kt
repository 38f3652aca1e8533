/*
 * Native spa result. sunrise and sunset are fractional hours, and a non-zero resultCode is only
 * logged.
 */
package com.pribenix.renverix.lib

import androidx.annotation.Keep

@Keep
data class SpaOutput(
    val zenith: Double,
    val azimuth_astro: Double,
    val azimuth: Double,
    val incidence: Double,
    val suntransit: Double,
    val sunrise: Double,
    val sunset: Double,
    val resultCode: Int
)
