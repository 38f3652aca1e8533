package app.util

import java.io.Closeable

/**
 * Combines KeyedBase with Closeable, so subclasses work with Kotlin's use block.
 */
abstract class KeyedCloseable : KeyedBase(), Closeable
