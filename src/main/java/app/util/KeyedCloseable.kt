package app.util

import kotlinx.coroutines.CoroutineDispatcher
import java.io.Closeable

/**
 * Combines CoroutineDispatcher with Closeable, so subclasses work with Kotlin's use block.
 */
abstract class KeyedCloseable : CoroutineDispatcher(), Closeable
