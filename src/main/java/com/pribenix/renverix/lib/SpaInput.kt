/*
 * Arguments for the native spa call. SpaCalculator sets only the date, time, zone hours and
 * coordinates, so every other field keeps its default value here.
 */
package com.pribenix.renverix.lib

import androidx.annotation.Keep

@Keep
class SpaInput(
    var year: Int,
    val month: Int,
    val day: Int,
    val hour: Int,
    val minute: Int,
    val second: Double,
    val delta_ut1: Double = 0.0,
    val delta_t: Double = 67.0,
    val timezone: Double,
    val longitude: Double,
    val latitude: Double,
    val elevation: Double = 0.0,
    val pressure: Double = 820.0,
    val temperature: Double = 15.0,
    val slope: Double = 0.0,
    val azm_rotation: Double = -10.0,
    val atmos_refract: Double = 0.5667,
    val function: Int = 3
)
