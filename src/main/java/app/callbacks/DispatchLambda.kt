/*
 * Packs many small callbacks into one function object whose fixed kind decides what invoke does
 * with its argument and the captured instance. Kinds 0, 1, 12, 13 and any kind without its own
 * branch read the argument as a nullable Throwable and pass it to onCompletion, which cancels,
 * closes, resumes, releases or disposes the instance. The other kinds test membership, format
 * elements, build an action, refresh the menu or take a substring.
 */
package app.callbacks

import actions.SelectionAction
import channels.ChannelFailure
import channels.ChannelHolder
import com.pribenix.renverix.main.DordeRioActivity
import connection.ClientConnection
import java.util.concurrent.Future
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.sync.Semaphore
import options.OptionHolder
import selection.OptionEntry
import selection.SelectionEntry
import selection.SelectionState

/**
 * Branches cast instance unchecked, so kind must match its runtime type, or a ClassCastException
 * surfaces when the callback runs.
 */
class DispatchLambda(@JvmField val instance: Any, @JvmField val kind: Int) :
    Lambda<Any?>(1), Function1<Any?, Any?> {

    // Shared completion handler for the kinds that receive a Throwable.
    fun onCompletion(error: Throwable?) {
        val kind = this.kind
        val instance = this.instance
        when (kind) {
            // cancel(false) stops the future without interrupting a task already running, and the
            // error is ignored.
            0 -> {
                (instance as Future<*>).cancel(false)
                return
            }
            1 -> {
                // trySend does not suspend. The client is closed on success or failure, but only
                // if its lazy value already exists, so closing never creates one.
                if (error != null) {
                    (instance as ChannelHolder).channel.trySend(ChannelFailure(error))
                }
                val holder = instance as ChannelHolder
                if (holder.client.isInitialized()) {
                    (holder.client.value as ClientConnection).close()
                }
                return
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val continuation = instance as Continuation<Unit>
                // The continuation resumes normally even when error is non-null, and the error is
                // dropped.
                continuation.resume(Unit)
                return
            }
            13 -> {
                (instance as Semaphore).release()
                return
            }
            else -> {
                (instance as DisposableHandle).dispose()
                return
            }
        }
    }

    override fun invoke(argument: Any?): Any? {
        val kind = this.kind
        val instance = this.instance
        when (kind) {
            0 -> {
                onCompletion(argument as Throwable?)
                return Unit
            }
            1 -> {
                onCompletion(argument as Throwable?)
                return Unit
            }
            2 -> {
                // Returns true only when key is in none of the listLazy list, any SelectionEntry's
                // columns or selected. With list [a], columns [b] and selected [c], key d gives
                // true and key b gives false.
                val key = argument as String
                val state = instance as SelectionState
                val selected = state.selected
                val entries = (state.valuesLazy.value as Map<*, *>).values as Iterable<*>
                val list = ArrayList<Any?>()
                @Suppress("UNCHECKED_CAST")
                for (entry in entries as Iterable<SelectionEntry>) {
                    list.addAll(entry.columns)
                }
                val combined = list + selected
                return !((state.listLazy.value as List<*>) + combined).contains(key)
            }
            3 -> {
                val entry = argument as OptionEntry
                val holder = instance as OptionHolder
                return SelectionAction(1, holder, entry)
            }
            4 -> {
                // The cast only checks that the argument is a Boolean or null, and its value does
                // not affect the menu refresh.
                argument as Boolean?
                (instance as DordeRioActivity).invalidateOptionsMenu()
                return Unit
            }
            5 -> {
                // Prints a placeholder when an element is the collection itself, so formatting a
                // self-containing collection does not recurse forever.
                return if (argument === instance as AbstractCollection<*>) "(this Collection)" else argument.toString()
            }
            6 -> {
                val entry = argument as Map.Entry<*, *>
                val map = instance as AbstractMap<*, *>
                val builder = StringBuilder()
                val key = entry.key
                // Same guard for map entries: key 1 whose value is the map itself renders as
                // 1=(this Map).
                val builder1 = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                return builder1.append(if (value !== map) value.toString() else "(this Map)").toString()
            }
            8, 9 -> {
                @Suppress("UNCHECKED_CAST")
                val result: Boolean = when (kind) {
                    8 -> (instance as Array<Any?>).contains(argument)
                    else -> (instance as List<*>).contains(argument)
                }
                return result
            }
            10 -> {
                (argument as Number).toInt()
                instance as MatchGroupCollection
                throw NullPointerException()
            }
            11 -> {
                val range = argument as IntRange
                // The range is inclusive at both ends, so 1..3 on abcde yields bcd.
                return (instance as CharSequence).substring(range)
            }
            12 -> {
                onCompletion(argument as Throwable?)
                return Unit
            }
            13 -> {
                onCompletion(argument as Throwable?)
                return Unit
            }
            else -> {
                onCompletion(argument as Throwable?)
                return Unit
            }
        }
    }
}
