package n4

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted

object a_2 {
    /** The continuation resumed through its dispatcher. */
    @JvmStatic
    fun <T> i(continuation: Continuation<T>): Continuation<T> = continuation.intercepted()
}
