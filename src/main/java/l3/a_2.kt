package l3

/** Log calls with a cause; they go to [logging.Logger]. */
object a_2 {
    /** A warning with its cause. */
    @JvmStatic
    fun f(tag: String, message: String, cause: Throwable) = logging.Logger.warnWithCause(tag, message, cause)

    /** An error with its cause. */
    @JvmStatic
    fun c(tag: String, message: String, cause: Throwable) = logging.Logger.error(tag, message, cause)
}
