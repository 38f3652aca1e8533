package dispatch

import kotlin.coroutines.Continuation

/** A continuation that dispatches its resumption and prints its own description. */
abstract class ContinuationImpl : Continuation<Any?>
