package options

/** Holds the options a user picks from. */
interface OptionHolder
