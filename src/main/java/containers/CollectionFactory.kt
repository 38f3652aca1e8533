package containers

/** Makes a new empty collection or map. */
interface CollectionFactory {
    fun createCollection(): Any
}
