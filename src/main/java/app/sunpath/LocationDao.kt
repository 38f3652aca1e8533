package app.sunpath

import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import com.pribenix.renverix.model.AppDatabase
import java.util.concurrent.Callable

/**
 * Data access for the `location` table (primary key placeName): the statements are shared and
 * bound by LocationWriteTask, queries run through callables.
 */
class LocationDao(val database: AppDatabase) {

    /** INSERT OR REPLACE of whole places. */
    val insertAdapter: LocationInsertAdapter = LocationInsertAdapter(database)

    /** Deletes by placeName, bound at index 1. */
    val deleteAdapter: SharedSQLiteStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "DELETE FROM `location` WHERE `placeName` = ?"
    }

    /**
     * The rows [select] reads from `location`, read column by column; Room's flows run it again
     * after every change of the table.
     */
    fun locationsCallable(select: RoomSQLiteQuery): Callable<List<SunPathLocation>> = Callable {
        val cursor = query(database, select, false, null)
        try {
            val placeName = getColumnIndexOrThrow(cursor, "placeName")
            val placeId = getColumnIndexOrThrow(cursor, "placeId")
            val latitude = getColumnIndexOrThrow(cursor, "latitude")
            val longitude = getColumnIndexOrThrow(cursor, "longitude")
            val zoom = getColumnIndexOrThrow(cursor, "zoom")
            val places = ArrayList<SunPathLocation>(cursor.count)
            while (cursor.moveToNext()) {
                places.add(
                    SunPathLocation(
                        cursor.getString(placeName), cursor.getString(placeId),
                        cursor.getDouble(latitude), cursor.getDouble(longitude), cursor.getInt(zoom)
                    )
                )
            }
            places
        } finally {
            cursor.close()
        }
    }
}
