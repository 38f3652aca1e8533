/*
 * Computes sun positions and daylight times by passing a SpaInput to a native spa function and
 * reading its SpaOutput. sunRiseSet queries spa at local noon and turns the fractional sunrise and
 * sunset hours into LocalTime values. calculateSunPath builds on it to sample either the whole day
 * (sunrise, whole hours, sunset) or one moment, wrapping each spa result in a DaySunPath. The
 * native library loads when the object initializes, before any spa call.
 */
package com.pribenix.renverix.lib

import android.util.Log
import androidx.annotation.Keep
import com.google.android.gms.maps.model.LatLng
import model.DaySunPath
import model.SunPathEntry
import app.sun.TimeZoneResolver
import java.time.LocalDateTime
import java.time.LocalTime

@Keep
object SpaCalculator {
    /**
     * Implemented in the native "sunpath" library, which the init block loads.
     */
    external fun spa(input: SpaInput): SpaOutput


    fun sunRiseSet(
        dateTime: LocalDateTime,
        location: LatLng
    ): Pair<LocalTime, LocalTime>? {

        // The UTC offset is taken at the given dateTime, so daylight saving in force that day is
        // included; for example, 7200 seconds becomes 2.0 hours.
        val timeZone = TimeZoneResolver.resolve(
            location.latitude,
            location.longitude
        ).toZoneId()

        val zoneSeconds =
            timeZone.rules.getOffset(dateTime).totalSeconds

        val input = SpaInput(
            year = dateTime.year,
            month = dateTime.monthValue,
            day = dateTime.dayOfMonth,
            hour = 12,
            minute = 0,
            second = 0.0,
            timezone = zoneSeconds / 3600.0,
            longitude = location.longitude,
            latitude = location.latitude
        )
        // Noon is only a query time here; only the sunrise and sunset fields of the output are
        // used.
        val output = spa(input)

        // A non-zero code is only logged, and the conversion below still runs on whatever spa
        // returned.
        if (output.resultCode != 0) {
            Log.d("error", "Result Code: ${output.resultCode}")
        }

        return try {

            // Fractional hours become hour and minute, and seconds are truncated: 6.75 gives
            // 06:45. If a value falls outside 0 to 24, LocalTime.of throws and the method returns
            // null.
            val sunrise = LocalTime.of(
                output.sunrise.toInt(),
                ((output.sunrise - (output.sunrise.toInt())) * 60.0).toInt()
            )
            val sunset = LocalTime.of(
                output.sunset.toInt(),
                ((output.sunset - (output.sunset.toInt())) * 60.0).toInt()
            )
            return Pair(sunrise, sunset)

        } catch (e: Exception) {
            null
        }

    }

    fun calculateSunPath(
        dateTime: LocalDateTime,
        location: LatLng,
        isHourly: Boolean
    ): DaySunPath? {
        val sunRiseSetPair = sunRiseSet(
            dateTime,
            location
        ) ?: return null
        val sunrise = sunRiseSetPair.first
        val sunset = sunRiseSetPair.second

        val timeZone = TimeZoneResolver.resolve(
            location.latitude,
            location.longitude
        ).toZoneId()

        // The same zone offset applies to every sampled time, so a daylight saving change within
        // the day is not reflected.
        val zoneSeconds =
            timeZone.rules.getOffset(dateTime).totalSeconds
        return if (isHourly) { // Full hours at least half an hour after sunrise and before sunset
            // Rounds up to a whole hour at least 30 minutes after sunrise: 06:20 gives 07:00, and
            // 06:45 gives 08:00.
            val sunriseAdjusted = if (sunrise.minute < 30) LocalTime.of((sunrise.hour + 1) % 24, 0) else LocalTime.of(
                (sunrise.hour + 2) % 24,
                0
            )

            // Rounds down to a whole hour: sunset 19:40 gives 19:00, and 19:20 or 19:30 gives
            // 18:00.
            val latestHour = if (sunset.minute > 30) {
                (sunset.hour)
            } else {
                (sunset.hour - 1).let { if (it <= 0) 23 else it } % 24
            }
            val sunsetAdjusted = LocalTime.of(latestHour, 0)

            // For sunrise 06:20 and sunset 19:40, the list is 06:20, 07:00, 08:00 through 18:00,
            // 19:00, 19:40. On short days the loop adds nothing.
            buildList {
                add(sunrise)
                add(sunriseAdjusted)
                for (i in ((sunriseAdjusted.hour + 1) until sunsetAdjusted.hour)) {
                    val timeToAdd = LocalTime.of(i, 0)
                    add(timeToAdd)
                }
                add(sunsetAdjusted)
                add(sunset)
            }.map { localTime ->

                val input = SpaInput(
                    year = dateTime.year,
                    month = dateTime.monthValue,
                    day = dateTime.dayOfMonth,
                    hour = localTime.hour,
                    minute = localTime.minute,
                    second = localTime.second.toDouble(),
                    timezone = zoneSeconds / 3600.0,
                    longitude = location.longitude,
                    latitude = location.latitude
                )
                val selectedDateTime = LocalDateTime.of(
                    dateTime.toLocalDate(),
                    localTime
                )

                // Each sampled time gets its own spa call and is stored with the requested date.
                SunPathEntry(
                    dateTime = selectedDateTime,
                    latLng = location,
                    spaOutput = spa(input)
                )
            }.let { entries ->
                DaySunPath(
                    dateTime,
                    location,
                    isHourly,
                    entries
                )
            }
        } else {
            val time = dateTime.toLocalTime()
            // Moments before sunrise or after sunset give null. The bounds themselves count as
            // daylight.
            return if (time.isBefore(sunrise) || time.isAfter(sunset)) {
                null
            } else {
                val input = SpaInput(
                    year = dateTime.year,
                    month = dateTime.monthValue,
                    day = dateTime.dayOfMonth,
                    hour = dateTime.hour,
                    minute = dateTime.minute,
                    second = dateTime.second.toDouble(),
                    timezone = zoneSeconds / 3600.0,
                    longitude = location.longitude,
                    latitude = location.latitude
                )
                val output = spa(input)
                DaySunPath(
                    dateTime,
                    location,
                    isHourly = isHourly,
                    entries = listOf(SunPathEntry(dateTime, location, output))
                )
            }
        }
    }

    /**
     * Uses the same hour and minute conversion as sunRiseSet, but without a catch, so an
     * out-of-range value propagates LocalTime.of's exception.
     */
    fun calculateRiseSet(spaOutput: SpaOutput): Pair<LocalTime, LocalTime> =
        LocalTime.of(
            spaOutput.sunrise.toInt(),
            ((spaOutput.sunrise - (spaOutput.sunrise.toInt())) * 60.0).toInt()
        ) to LocalTime.of(
            spaOutput.sunset.toInt(),
            ((spaOutput.sunset - (spaOutput.sunset.toInt())) * 60.0).toInt()
        )

    init {
        System.loadLibrary("sunpath")
    }

}
