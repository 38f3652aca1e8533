package storage

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import storagehandlers.SelectionSource
import kotlin.properties.ReadOnlyProperty

/** Makes the migrations of a store for a context. */
class MigrationProvider(@JvmField val produce: (Context) -> List<DataMigration<Preferences>>) {
    companion object {
        @JvmField
        val EMPTY = MigrationProvider { emptyList() }
    }
}

/** The preferences store named [name], one per process, as a Context property. */
class DataStore(name: String, corruptionHandler: SelectionSource?, produceMigrations: MigrationProvider, scope: CoroutineScope) :
    ReadOnlyProperty<Context, androidx.datastore.core.DataStore<Preferences>> by preferencesDataStore(
        name, corruptionHandler, produceMigrations.produce, scope
    )
