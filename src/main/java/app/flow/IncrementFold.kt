/*
 * Fold step that ignores the element and adds one, so folding a context counts its elements.
 */
package app.flow

import kotlin.coroutines.CoroutineContext

object IncrementFold : (Int, CoroutineContext.Element) -> Int by { count: Int, _: CoroutineContext.Element -> count + 1 }
