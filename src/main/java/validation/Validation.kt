package validation

sealed class Validation {

    /**
     * @suppress
     */
    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * describe(3, "too small") gives "too small value: 3".
         */
        fun describe(value: Any, message: String) = "$message value: $value"
    }

    /**
     * Value to validate
     */
    abstract val value: Any

    /**
     * Checks [value] against [predicate]; a failed check yields a result carrying [errorMessage].
     */
    abstract fun validate(errorMessage: String, predicate: (value: Any) -> Boolean): Validation


}
