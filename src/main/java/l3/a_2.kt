package l3

/** CameraX's log calls as the copied code names them; they go to [logging.Logger]. */
object a_2 {
    /** A warning with its cause (≈ Logger.w). */
    @JvmStatic
    fun f(tag: String, message: String, cause: Throwable) = logging.Logger.warnWithCause(tag, message, cause)

    /** An error with its cause (≈ Logger.e). */
    @JvmStatic
    fun c(tag: String, message: String, cause: Throwable) = logging.Logger.error(tag, message, cause)
}
