package validation

/** Writes debug lines. */
interface ValidationLogger {
    fun debug(tag: String, message: String)
}

/**
 * A failed check: later checks are not run and it stays failed. With verification mode 1 (log)
 * the failure is logged once, with [tag].
 */
internal class Invalid(
    override val value: Any,
    val tag: String,
    val errorMessage: String,
    val logger: ValidationLogger,
    val verificationMode: Int
) : Validation() {
    /** The failure, e.g. "too small value: 3". */
    val message: String = describe(value, errorMessage)

    init {
        if (verificationMode == 1) logger.debug(tag, message)
    }

    override fun validate(errorMessage: String, predicate: (value: Any) -> Boolean): Validation = this
}
