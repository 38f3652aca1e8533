package app.event

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.support.EventConverter

/** Runs one of two tasks depending on [enabled]. */
class ConditionalRunnable(@JvmField var enabled: Boolean)

/** What entries are collected under. */
interface ItemDescriptor

/** The rows a query gave, each as its column values. */
class EventBatch(@JvmField val rows: List<List<Any?>>)

/** Why events were dropped; the names are stored. */
enum class EventDropReason { REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR }

/** [count] events of [source] were dropped for [reason]. */
class EventRecord(@JvmField val source: String?, @JvmField val count: Long, @JvmField val reason: EventDropReason)

/** Reads a query's rows into an [EventBatch], for entries of [map] collected by [converter]. */
class CursorMapper(
    @JvmField val store: EventStore?,
    @JvmField val map: Map<*, *>,
    @JvmField val converter: EventConverter?,
    @JvmField val kind: Int
) {
    fun apply(cursor: Cursor): EventBatch {
        val rows = ArrayList<List<Any?>>()
        while (cursor.moveToNext()) {
            rows.add((0 until cursor.columnCount).map { column ->
                when (cursor.getType(column)) {
                    Cursor.FIELD_TYPE_NULL -> null
                    Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(column)
                    Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(column)
                    Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(column)
                    else -> cursor.getString(column)
                }
            })
        }
        return EventBatch(rows)
    }
}

/**
 * The event database: table events(_id, ...) and log_event_dropped(log_source, reason, events_dropped_count).
 */
open class EventStore(private val database: SQLiteDatabase) {
    fun getDatabase(): SQLiteDatabase = database

    /** Adds the record's count to the dropped events of its source and reason. */
    fun record(record: EventRecord) {
        val db = getDatabase()
        db.beginTransaction()
        try {
            val args = arrayOf(record.source ?: "", record.reason.name)
            val updated = db.compileStatement(
                "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?"
            ).apply { bindLong(1, record.count); bindString(2, args[0]); bindString(3, args[1]) }.executeUpdateDelete()
            if (updated == 0) {
                db.compileStatement("INSERT INTO log_event_dropped(log_source, reason, events_dropped_count) VALUES (?, ?, ?)")
                    .apply { bindString(1, args[0]); bindString(2, args[1]); bindLong(3, record.count) }.executeInsert()
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        /** The ids as an SQL list, e.g. "(1,2,3)". */
        @JvmStatic
        fun toInClause(ids: Iterable<*>): String = ids.joinToString(",", "(", ")")

        /** What [mapper] reads from [cursor]; the cursor is closed afterwards. */
        @JvmStatic
        fun withCursor(cursor: Cursor, mapper: CursorMapper): Any? = cursor.use { mapper.apply(it) }
    }
}

/** Uploads stored events: [store] holds them, [metricsStore] the drop counts. */
class EventSyncTask(@JvmField val store: Any?, @JvmField val metricsStore: Any?)
