/*
 * Singleton context element that is its own key, so context[CoroutineKeyElement] returns it.
 */
package app.util

import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

object CoroutineKeyElement : Element, Key<CoroutineKeyElement> {
    override val key: Key<CoroutineKeyElement>
        get() = this
}
