/*
 * Inserts SunPathLocation rows into the location table through one shared compiled statement,
 * rebinding all five columns for each entity and executing it once per row.
 */
package app.sunpath

import com.pribenix.renverix.model.AppDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.room.SharedSQLiteStatement
import java.util.concurrent.atomic.AtomicBoolean

class LocationInsertAdapter(db: AppDatabase) :
    SharedSQLiteStatement(db) {
    public override fun createQuery(): String {
        // A new row that clashes with an existing row on a unique or primary key replaces it
        // instead of failing.
        return "INSERT OR REPLACE INTO `location` (`placeName`,`placeId`,`latitude`,`longitude`,`zoom`) VALUES (?,?,?,?,?)"
    }

    fun insertAll(entities: Array<out Any?>) {
        // Reuse the shared statement when it is free, otherwise compile a fresh one.
        val stmt: SupportSQLiteStatement = acquire()
        try {
            // Indexes 1 to 5 follow the query's column order, and each pass rebinds every slot, so
            // no value carries over from the previous entity.
            for (item in entities) {
                val entity = item as SunPathLocation
                val placeName = entity.placeName
                if (placeName == null) {
                    stmt.bindNull(1)
                } else {
                    stmt.bindString(1, placeName)
                }
                val placeId = entity.placeId
                if (placeId == null) {
                    stmt.bindNull(2)
                } else {
                    stmt.bindString(2, placeId)
                }
                stmt.bindDouble(3, entity.latitude)
                stmt.bindDouble(4, entity.longitude)
                stmt.bindLong(5, entity.zoom.toLong())
                stmt.executeInsert()
            }
        } finally {
            this.release(stmt)
        }
    }
}
