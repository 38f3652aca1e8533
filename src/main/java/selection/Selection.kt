package selection

/** One option that can be chosen. */
interface OptionEntry

/** A stored entry and the columns (keys) it uses. */
class SelectionEntry(@JvmField val columns: Iterable<*>)

/** Keys in use: the [selected] ones, stored entries by name ([valuesLazy], a Map of SelectionEntry) and a list ([listLazy]). */
class SelectionState(
    @JvmField val selected: Collection<*>,
    @JvmField val valuesLazy: Lazy<*>,
    @JvmField val listLazy: Lazy<*>
)
