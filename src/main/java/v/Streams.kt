package v

/** A source of bytes. */
interface Stream

/** A source of characters. */
interface Reader
