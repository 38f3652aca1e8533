package app.support

import android.content.Context
import app.event.ItemDescriptor

/** Starts emoji support for [context]. */
class EmojiInitializer(@JvmField val context: Context)

/** Collects the entries of each item, in order. */
class EventConverter {
    @JvmField
    val entries = LinkedHashMap<ItemDescriptor?, MutableList<Map.Entry<*, *>?>>()

    fun addEntry(item: ItemDescriptor?, entry: Map.Entry<*, *>?) {
        entries.getOrPut(item) { ArrayList() }.add(entry)
    }
}
