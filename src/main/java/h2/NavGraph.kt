package h2

/** A navigation destination; [parent] is the graph holding it. */
open class Entry(@JvmField val id: Int) {
    @JvmField
    var parent: i0_2? = null
}

/** A navigation graph: its destinations by id, and [startId], the one it starts at. */
open class i0_2(id: Int, @JvmField var startId: Int) : Entry(id) {
    private val nodes = LinkedHashMap<Int, Entry>()

    fun add(entry: Entry) {
        entry.parent = this
        nodes[entry.id] = entry
    }

    /** The destination [id] of this graph, else (with [searchParents]) of the graphs around it. */
    fun find(id: Int, searchParents: Boolean): Entry? =
        nodes[id] ?: if (searchParents) parent?.find(id, true) else null
}

object Comparison {
    /** From a graph to its start destination; nothing after a destination that is no graph. */
    @JvmField
    val NEXT: (Any?) -> Any? = { (it as? i0_2)?.let { graph -> graph.find(graph.startId, false) } }
}
