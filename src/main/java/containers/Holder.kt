package containers

/** Gives a value, and takes values by index. */
interface Holder {
    fun get(): Any

    fun put(i: Int, obj: Any?)
}

/** A map that keeps its entries in insertion order. */
class ChainMap : LinkedHashMap<Any?, Any?>()
