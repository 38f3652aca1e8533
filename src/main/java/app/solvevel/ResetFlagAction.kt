package app.solvevel

import androidx.datastore.preferences.core.MutablePreferences
import app.sun.SunHelpers

internal class ResetFlagAction : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(pe: MutablePreferences) {
        // Marks first launch as done. Runs inside a DataStore edit transaction.
        pe[SunHelpers.FIRST_LAUNCH] = false
    }

}
