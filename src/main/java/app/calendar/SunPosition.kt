package app.calendar

/** Where a point of the sun path lies: above or below the horizon. */
enum class SunPosition {
    AboveSun,
    BelowSun
}
