package y

import java.util.concurrent.ExecutorService

object f_2 {
    /** Throws IllegalStateException with [message] unless [state]. */
    @JvmStatic
    fun j(message: String, state: Boolean) = check(state) { message }
}

/** An executor and what it serves. */
class ExecutorHolder(@JvmField val executor: ExecutorService, @JvmField val kind: Int)
