package kotlin.ranges

/**
 * Private constructor, so nothing outside this class can create one.
 */
class RangesKt private constructor() : a_2()
