package model

import com.google.android.gms.maps.model.LatLng
import java.time.LocalDateTime

/**
 * The sun over one place on one day: the hourly path (sunrise, whole hours, sunset) when [isHourly],
 * otherwise the single position at [dateTime].
 */
data class DaySunPath(
    val dateTime: LocalDateTime,
    val location: LatLng,
    val isHourly: Boolean,
    val entries: List<SunPathEntry>
)
