/*
 * Implements several unrelated interfaces in one open class, and the constructor's kind picks what
 * some methods return: a version comparison rule, a collection type, a held value, or a
 * pass-through function. Version comparison reads the installed version and the identifier from
 * the VersionSource it is given, and this class can act as that source itself by delegating to
 * VersionUtils. The capture-result getters describe a result that carries no data. The companion
 * holds stateless helpers that forward lifecycle events, attach the lifecycle report fragment,
 * walk a destination chain to its end, build Room trigger names and parse semantic version
 * strings.
 */
package app.lifecycle.util

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.DispatcherActivityCallback
import androidx.lifecycle.ReportFragment
import pools.Pool
import navigation.StartDestination
import navigation.Destination
import navigation.DestinationGraph
import java.io.ByteArrayOutputStream
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.Executors
import java.util.regex.Pattern
import functions.ValueFunction
import listeners.EmptyListener
import versions.CompareResult
import versions.VersionComparator
import versions.VersionSource
import versions.VersionUtils
import containers.CollectionFactory
import streams.Reader
import streams.Stream
import streams.Writer
import validation.SemanticVersion
import capture.AwbState
import capture.AfState
import capture.CameraCaptureResult
import capture.AeState
import capture.TagBundle
import containers.ChainMap
import containers.Holder
import executors.ExecutorHolder
import settings.DefaultSettings

// Shared implementation of several interfaces; [kind] selects the behaviour of each method.
open class MultiHelper(val kind: Int = 23)  : CameraCaptureResult, ValueFunction, EmptyListener, CollectionFactory, VersionSource, VersionComparator, Holder {
    /**
     * Maps kind 1 to 1 and every other value to 0, so createCollection then gives a TreeMap or a
     * ConcurrentHashMap; for example (5, 9) builds kind 0.
     */
    constructor(kind: Int, i: Int) : this(if (kind == 1) 1 else 0)

    /**
     * Kind 25 prefers whichever value is nonzero, kind 26 breaks ties toward the installed
     * version, and every other kind, including the default 23, breaks ties toward the identifier.
     */
    override fun compare(context: Context, str: String, versionSource: VersionSource): CompareResult {
        when (kind) {
            25 -> {
                val compareResult = CompareResult()
                compareResult.installedVersion = versionSource.getInstalledVersion(context, str)

                // A nonzero installed version wins at once with order -1, and the identifier is
                // then never fetched.
                if (compareResult.installedVersion != 0) {
                    compareResult.order = -1
                } else {
                    compareResult.identifier = versionSource.getIdentifier(context, str, true)
                    // Only reached when the installed version is 0; if the identifier is also 0,
                    // order keeps CompareResult's initial value.
                    if (compareResult.identifier != 0) {
                        compareResult.order = 1
                    }
                }
                return compareResult
            }
            26 -> {
                val compareResult = CompareResult()
                compareResult.installedVersion = versionSource.getInstalledVersion(context, str)
                compareResult.identifier = versionSource.getIdentifier(context, str, true)

                val installedVersion = compareResult.installedVersion
                val identifier = compareResult.identifier
                // ties go to the installed version
                compareResult.order =
                    if (installedVersion == 0) {
                        // Both values 0 gives 0; with installed 0 and identifier 5, 0 >= 5 fails
                        // and order is 1, while identifier -2 gives -1.
                        if (identifier == 0) {
                            0
                        } else if (installedVersion >= identifier) {
                            -1
                        } else {
                            1
                        }
                    } else {
                        // With installed 3 and identifier 3 this branch gives -1, whereas the else
                        // branch below gives 1 for the same pair.
                        if (installedVersion >= identifier) {
                            -1
                        } else {
                            1
                        }
                    }
                return compareResult
            }
            else -> {
                val compareResult = CompareResult()
                compareResult.installedVersion = versionSource.getInstalledVersion(context, str)
                compareResult.identifier = versionSource.getIdentifier(context, str, true)

                val installedVersion = compareResult.installedVersion
                val identifier = compareResult.identifier
                // ties go to the identifier
                compareResult.order =
                    if (installedVersion == 0) {
                        // Installed 0 and identifier 5 gives 1 here as well, because 5 >= 0.
                        if (identifier == 0) {
                            0
                        } else if (identifier >= installedVersion) {
                            1
                        } else {
                            -1
                        }
                    } else {
                        // Installed 4 and identifier 7 gives 1; installed 7 and identifier 4 gives
                        // -1.
                        if (identifier >= installedVersion) {
                            1
                        } else {
                            -1
                        }
                    }

                return compareResult
            }
        }
    }

    /**
     * Every kind outside 6, 7 and 8 returns the argument unchanged, including null.
     */
    override fun apply(obj: Any?) = when (kind) {
        6 -> {
            obj as Stream
            ByteArrayOutputStream()
            throw NullPointerException()
        }
        7 -> {
            obj as Reader
            throw NullPointerException()
        }
        8 -> {
            obj as Writer
            throw NullPointerException()
        }
        else -> obj
    }

    /**
     * compare reaches this method through its versionSource parameter when this object is passed
     * as its own source.
     */
    override fun getInstalledVersion(context: Context, str: String): Int {
        return VersionUtils.getInstalledVersion(context, str)
    }

    /**
     * Together with the timestamp of -1 and the three UNKNOWN states, describes a capture result
     * with no tags or 3A information.
     */
    override fun getTagBundle() = TagBundle.EMPTY

    override fun getTimestamp() = -1L

    override fun getAfState() = AfState.UNKNOWN

    /**
     * Kinds 0 to 7 pick a map, set, list or deque; any other kind, including the default 23, gets
     * a ConcurrentSkipListMap, and each call returns a new empty instance.
     */
    override fun createCollection() = when (kind) {
        2 -> LinkedHashMap<Any, Any>()
        1 -> TreeMap<Any, Any>()
        0 -> ConcurrentHashMap<Any, Any>()
        3 -> ChainMap()
        5 -> LinkedHashSet<Any>()
        4 -> TreeSet<Any>()
        7 -> ArrayList<Any>()
        6 -> ArrayDeque<Any>()

        else -> ConcurrentSkipListMap<Any, Any>()
    }

    override fun onEmpty() {
    }

    /**
     * Kind 20 creates a new single-thread executor on every call, kind 21 returns the shared
     * DefaultSettings.DEFAULT, and all other kinds get a new Pool(1).
     */
    override fun get() = when (kind) {
        20 -> ExecutorHolder(Executors.newSingleThreadExecutor(), 1)
        21 -> DefaultSettings.DEFAULT
        else -> Pool(1)
    }

    override fun put(i: Int, obj: Any?) {
    }

    /**
     * Passes the boolean through unchanged; compare always calls it with true.
     */
    override fun getIdentifier(context: Context, str: String, z: Boolean): Int {
        return VersionUtils.getIdentifier(context, str, z)
    }

    override fun getAeState() = AeState.UNKNOWN

    override fun getAwbState() = AwbState.UNKNOWN

    fun onReset() {
    }

    companion object {
        @JvmStatic
        fun dispatchLifecycleEvent(activity: Activity, event: Lifecycle.Event) {
            // Does nothing unless the activity is a LifecycleOwner whose lifecycle is a
            // LifecycleRegistry.
            if (activity is LifecycleOwner) {
                val lifecycle = activity.lifecycle
                if (lifecycle is LifecycleRegistry) {
                    lifecycle.handleLifecycleEvent(event)
                }
            }
        }

        @JvmStatic
        fun lastElement(sequence: DestinationGraph): Destination {
            // generateSequence stops at the first null; a null start destination gives an empty
            // sequence, and that ends in the NoSuchElementException below.
            val objectIterator = generateSequence(sequence.find(sequence.startId, true), StartDestination.NEXT).iterator()
            if (objectIterator.hasNext()) {
                var t =  objectIterator.next()
                // Walks every successor returned by StartDestination.NEXT and keeps only the last
                // one.
                while(objectIterator.hasNext()) {
                    t = objectIterator.next()
                }
                return t as Destination
            } else {
                throw NoSuchElementException("Sequence is empty.")
            }
        }

        @JvmStatic
        fun triggerTableName(tableName: String, triggerType: String): String {
            // For table "users" and trigger type "INSERT" this yields
            // `room_table_modification_trigger_users_INSERT`, with the backticks included.
            return StringBuilder("`room_table_modification_trigger_").append(tableName).append("_").append(triggerType).append("`").toString()
        }

        @JvmStatic
        fun attachLifecycleDispatcher(activity: Activity) {
            val dispatcherActivityCallback1 = DispatcherActivityCallback()
            // A new callback is registered on every call, but the tag check below adds the report
            // fragment at most once per fragment manager.
            activity.registerActivityLifecycleCallbacks(dispatcherActivityCallback1)
            val fragmentManager = activity.fragmentManager
            // The tag lookup finds a fragment added earlier, so a repeated call does not stack
            // report fragments.
            if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
                fragmentManager.beginTransaction().add(ReportFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit()
                // Runs the commit at once, so the report fragment is attached before this method
                // returns.
                fragmentManager.executePendingTransactions()
            }
        }

        // Parses "major.minor.patch[-description]"; returns null for blank or malformed input.
        @JvmStatic
        fun parseVersion(str: String?): SemanticVersion? {
            if (str == null) {
                return null
            }
            if (!str.isBlank()) {
                // matches() needs the whole string to fit, so "1.2.3-beta" gives (1, 2, 3,
                // "beta"), while "1.2" and " 1.2.3" give null.
                val matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(str)
                if (matcher.matches()) {
                    val group = matcher.group(1)
                    if (group != null) {
                        // toInt throws NumberFormatException for a digit run beyond Int range,
                        // such as "3000000000.0.0".
                        val parseInt = group.toInt()
                        val group2 = matcher.group(2)
                        if (group2 != null) {
                            val parseInt2 = group2.toInt()
                            val group3 = matcher.group(3)
                            if (group3 != null) {
                                val parseInt3 = group3.toInt()
                                val group4 = matcher.group(4)
                                // A version without a suffix gets "" as its description.
                                return SemanticVersion(parseInt, parseInt2, parseInt3, if (group4 != null) group4 else "")
                            }
                        }
                    }
                }
                return null
            }
            return null
        }
    }
}
