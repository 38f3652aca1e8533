package v3

/** Makes a new empty collection or map (≈ Gson ObjectConstructor). */
interface Callback {
    fun createCollection(): Any
}
