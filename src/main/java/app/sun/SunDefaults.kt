/*
 * Holds shared display constants: a 24-hour time format, a date window around today, and
 * level-to-label and colour pairs.
 */
package app.sun

import com.pribenix.app.renverix.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter

object SunDefaults {
    val TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm")

    /**
     * Both bounds are computed once, when the object is first used, so together they span 13 days
     * and stay fixed to that day while the process runs.
     */
    val MIN_DATE: LocalDate = LocalDate.now().minusDays(6)
    val MAX_DATE: LocalDate = LocalDate.now().plusDays(6)

    // Level -> (label string, colour resource)
    val STATUS_COLORS = mapOf(
        0 to Pair(R.string.unreliable, android.R.color.holo_red_dark),
        1 to Pair(R.string.low, android.R.color.holo_red_dark),
        2 to Pair(R.string.medium, android.R.color.holo_orange_dark),
        3 to Pair(R.string.high, android.R.color.holo_green_dark),
    )
}
