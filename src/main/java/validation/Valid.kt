/*
 * A passing validation result: validate returns itself while the predicate holds, and otherwise
 * returns an Invalid that carries the message, tag and logger.
 */
package validation

internal class Valid(override val value: Any, val verificationMode: Int, val logger: ValidationLogger) : Validation() {
    val tag = "g"

    override fun validate(errorMessage: String, predicate: (validateThis: Any) -> Boolean): Validation {
        return if (predicate(value)) this
        else Invalid(value, tag, errorMessage, logger, verificationMode)
    }
}
