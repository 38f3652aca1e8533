package helpers

object CollectionHelpers {
    /** Adds every element to [target]. */
    fun addAllTo(elements: Iterable<*>, target: MutableCollection<Any?>) {
        target.addAll(elements)
    }
}

object ListHelpers {
    /** The elements of [first], then those of [second]. */
    fun plus(first: Collection<*>, second: Iterable<*>): List<Any?> = first + second
}
