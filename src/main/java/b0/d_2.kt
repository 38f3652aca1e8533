package b0

/** A camera quirk. */
class d_2
