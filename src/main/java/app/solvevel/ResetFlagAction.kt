/*
 * A DataStore edit block that sets SunHelpers.FIRST_LAUNCH to false in the given mutable
 * preferences.
 */
package app.solvevel

import androidx.datastore.preferences.core.MutablePreferences
import app.sun.SunHelpers

internal class ResetFlagAction : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SunHelpers.FIRST_LAUNCH] = false
    }

}
