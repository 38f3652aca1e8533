package pools

/** A pool of [size] reusable items. */
class Pool(@JvmField val size: Int)
