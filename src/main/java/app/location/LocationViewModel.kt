package app.location

import androidx.lifecycle.y1_2

import app.flow.ObservableQuery
import app.persistence.DatabaseBase
import app.persistence.PooledQuery
import app.persistence.QueryFlowSource
import app.sunpath.LocationDaoHolder
import app.tasks.SwitchTask

class LocationViewModel(val repository: LocationDaoHolder) : y1_2() {
    fun queryLocations(): ObservableQuery {
        val dao = repository.dao
        // Reuse a pooled query object when one is available
        val pool = PooledQuery.pool
        // Takes and removes the lowest entry with key 0 or more while holding the pool lock, so
        // two callers never share one object.
        val query = synchronized(pool) {
            val entry = pool.ceilingEntry(0)
            if (entry != null) {
                pool.remove(entry.key)
                val pooled = entry.value as PooledQuery
                // Both fields are reset because a pooled object keeps whatever its last user set.
                pooled.sql = "SELECT * FROM location"
                pooled.argCount = 0
                pooled
            } else {
                null
            }
        } ?: PooledQuery().apply {
            sql = "SELECT * FROM location"
            argCount = 0
        }
        val database = dao.database as DatabaseBase
        // Lists only location, matching the FROM clause of the query.
        val tables = arrayOf("location")
        val callable = SwitchTask(8, dao, query)
        return ObservableQuery(QueryFlowSource(false, database, tables, callable, null))
    }
}
