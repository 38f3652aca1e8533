package navigation

/** A navigation destination; [parent] is the graph holding it. */
open class Destination(@JvmField val id: Int) {
    @JvmField
    var parent: DestinationGraph? = null
}

/** A navigation graph: its destinations by id, and [startId], the one it starts at. */
open class DestinationGraph(id: Int, @JvmField var startId: Int) : Destination(id) {
    private val nodes = LinkedHashMap<Int, Destination>()

    fun add(destination: Destination) {
        destination.parent = this
        nodes[destination.id] = destination
    }

    /** The destination [id] of this graph, else (with [searchParents]) of the graphs around it. */
    fun find(id: Int, searchParents: Boolean): Destination? =
        nodes[id] ?: if (searchParents) parent?.find(id, true) else null
}

object StartDestination {
    /** From a graph to its start destination; nothing after a destination that is no graph. */
    @JvmField
    val NEXT: (Any?) -> Any? = { (it as? DestinationGraph)?.let { graph -> graph.find(graph.startId, false) } }
}
