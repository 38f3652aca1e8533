package app.calendar

/**
 * Implemented by the activity that hosts a DateTimeSelectFragment (home or camera strip); the
 * strip writes the chosen date and time into that activity's SunViewModel.
 */
interface DateChangeListener
