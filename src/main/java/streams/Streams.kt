package streams

/** A source of bytes. */
interface Stream

/** A source of characters. */
interface Reader
