/*
 * Writes or removes a batch of SunPathLocation rows off the main thread as a Callable. call hands
 * control to execute, which opens a transaction on the DAO's database. Inside it, execute either
 * passes the whole array to the insert adapter or runs the shared delete statement once per
 * entity. Marking the transaction successful before ending it is what commits the batch.
 */
package app.sunpath

import androidx.sqlite.db.SupportSQLiteStatement
import androidx.room.SharedSQLiteStatement
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

class LocationWriteTask(
    val dao: LocationDao,
    val entities: Array<SunPathLocation>,
    val mode: Int
) : Callable<Unit> {

    // Mode 0 inserts the entities, any other mode deletes them, each in one transaction.
    fun execute() {
        val mode = this.mode
        val entities = this.entities
        val dao = this.dao
        when (mode) {
            0 -> {
                val database = dao.database
                database.assertNotMainThread()
                database.assertNotMainThread()
                // Triggers are synced before the transaction begins, so the invalidation tracker
                // records the table changes made inside it.
                // Under write-ahead logging, a non-exclusive transaction lets readers keep reading
                // during the write.
                database.beginTransaction()
                try {
                    dao.insertAdapter.insertAll(entities)
                    // Reached only if every insert succeeded. If insertAll throws, endTransaction
                    // runs without this mark, and all rows of the batch are rolled back.
                    dao.database.setTransactionSuccessful()
                } finally {
                    dao.database.endTransaction()
                }
            }
            else -> {
                val database = dao.database
                database.assertNotMainThread()
                database.assertNotMainThread()
                database.beginTransaction()
                try {
                    val statement: SharedSQLiteStatement = dao.deleteAdapter
                    val stmt: SupportSQLiteStatement = statement.acquire()
                    try {
                        for (entity in entities) {
                            val placeName = entity.placeName
                            // Each execution receives only placeName, bound at index 1. An empty
                            // array runs nothing but still commits an empty transaction.
                            if (placeName == null) {
                                stmt.bindNull(1)
                            } else {
                                stmt.bindString(1, placeName)
                            }
                            stmt.executeUpdateDelete()
                        }
                    } finally {
                        // The statement is returned to the adapter before the transaction ends,
                        // even when a delete throws.
                        statement.release(stmt)
                    }
                    dao.database.setTransactionSuccessful()
                } finally {
                    dao.database.endTransaction()
                }
            }
        }
    }

    @Throws(Exception::class)
    override fun call() {
        when (mode) {
            0 -> execute()
            else -> execute()
        }
    }
}
