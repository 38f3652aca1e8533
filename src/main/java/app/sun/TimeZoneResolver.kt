package app.sun

import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.roundToInt
import us.dustinj.timezonemap.TimeZoneMap

/**
 * Time zone of a place, from the time-zone boundary map (us.dustinj.timezonemap).
 * Reading a region takes about a second, so only a small region around the point is read, and the
 * last few regions are kept for points that fall well inside them.
 */
object TimeZoneResolver {
    private const val MARGIN = 1.0
    private const val KEPT_REGIONS = 8

    private class Region(val lat: Double, val lng: Double, val map: TimeZoneMap)

    private val regions = ArrayDeque<Region>()

    @Synchronized
    fun resolve(lat: Double, lng: Double): TimeZone {
        val region = regions.firstOrNull { abs(lat - it.lat) <= MARGIN / 2 && abs(lng - it.lng) <= MARGIN / 2 }
            ?: Region(
                lat, lng, TimeZoneMap.forRegion(
                    (lat - MARGIN).coerceAtLeast(-90.0),
                    (lng - MARGIN).coerceAtLeast(-180.0),
                    (lat + MARGIN).coerceAtMost(90.0),
                    (lng + MARGIN).coerceAtMost(180.0)
                )
            )
        regions.remove(region)
        regions.addFirst(region)
        if (regions.size > KEPT_REGIONS) regions.removeLast()
        val zoneId = region.map.getOverlappingTimeZone(lat, lng)?.zoneId ?: nauticalZone(lng)
        return TimeZone.getTimeZone(zoneId)
    }

    /** Outside every mapped zone: the nautical zone of the longitude (Etc/GMT signs are inverted). */
    private fun nauticalZone(lng: Double): String {
        val hours = (lng / 15.0).roundToInt()
        return when {
            hours > 0 -> "Etc/GMT-$hours"
            hours < 0 -> "Etc/GMT+${-hours}"
            else -> "Etc/GMT"
        }
    }
}
