package cameraquirks

/** A camera quirk. */
class Tag29Quirk
