package model

import com.google.android.gms.maps.model.LatLng
import com.pribenix.renverix.lib.SpaOutput
import java.time.LocalDateTime

/** The sun's position ([spaOutput]) at one local time of a place. */
data class SunPathEntry(
    val dateTime: LocalDateTime,
    val latLng: LatLng,
    val spaOutput: SpaOutput
)
