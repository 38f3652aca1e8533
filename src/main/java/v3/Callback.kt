package v3

/** Makes a new empty collection or map. */
interface Callback {
    fun createCollection(): Any
}
