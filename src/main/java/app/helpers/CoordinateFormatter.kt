package app.helpers

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import java.util.Locale
import java.util.concurrent.Callable

/**
 * Small helpers of the saved places and the date strip: coordinate text, whole-pixel sizes, and
 * DAO tasks run the way Room runs its suspend DAO methods.
 */
object CoordinateFormatter {

    /**
     * Runs a DAO task (which opens its own transaction) on the database's transaction dispatcher.
     */
    suspend fun <T> runInDatabase(database: RoomDatabase, callable: Callable<T>): T =
        CoroutinesRoom.execute(database, true, callable)

    /** Coordinate for display, 4 decimals (about 11 m), '.' as separator in every locale. */
    fun format(value: Double): String = String.format(Locale.ROOT, "%.4f", value)

    /** Coordinate for an edit field, 6 decimals, '.' as separator, so toDoubleOrNull reads it back. */
    fun formatPrecise(value: Double): String = String.format(Locale.ROOT, "%.6f", value)

    /** A size in pixels snapped to whole pixels, as the strips' rows are laid out. */
    fun adjustDimension(px: Float): Float = round(px)

    fun round(value: Float): Float = kotlin.math.round(value)
}
