package components

/** Gets the executor bound under a qualifier. */
interface ComponentContainer {
    fun get(qualified: Qualified): Any
}
