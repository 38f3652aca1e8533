package e0

/** A sink of characters. */
interface Writer
