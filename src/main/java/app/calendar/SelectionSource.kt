package app.calendar

/**
 * Where a selected date came from: the calendar picker or a scroll of the month strip.
 */
enum class SelectionSource { Calendar, Gesture }
