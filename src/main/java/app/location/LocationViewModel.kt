package app.location

import androidx.lifecycle.ViewModel

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.sunpath.LocationDaoHolder
import app.sunpath.SunPathLocation
import kotlinx.coroutines.flow.Flow

class LocationViewModel(val repository: LocationDaoHolder) : ViewModel() {
    fun queryLocations(): Flow<List<SunPathLocation>> {
        val dao = repository.dao
        // Reuse a pooled query object when one is available
        // Takes and removes the lowest entry with key 0 or more while holding the pool lock, so
        // two callers never share one object.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM location", 0)
        val database = dao.database
        // Lists only location, matching the FROM clause of the query.
        val tables = arrayOf("location")
        val callable = dao.locationsCallable(query)
        return CoroutinesRoom.createFlow(database, false, tables, callable)
    }
}
