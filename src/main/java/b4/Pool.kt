package b4

/** A pool of [size] reusable items. */
class Pool(@JvmField val size: Int)
