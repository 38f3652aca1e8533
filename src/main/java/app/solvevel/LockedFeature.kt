package app.solvevel

/**
 * A premium feature that the purchase overlay reports as locked. DATE: a date outside the trial's
 * window was chosen; resolving it puts the date/time strip back to now.
 */
enum class LockedFeature {
    DATE
}
