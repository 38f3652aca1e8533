package kotlin.collections

/**
 * Private constructor, so nothing outside this class can create one.
 */
class ArraysKt private constructor() : c_2()
