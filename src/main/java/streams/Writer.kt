package streams

/** A sink of characters. */
interface Writer
