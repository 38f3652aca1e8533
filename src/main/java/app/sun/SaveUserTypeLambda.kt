/*
 * Stores the owner's enum name under USER_TYPE during a preferences edit, for getTrialType to
 * parse.
 */
package app.sun

import androidx.datastore.preferences.core.MutablePreferences

class SaveUserTypeLambda(private val owner: PurchaseStatus) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SunHelpers.USER_TYPE] = owner.name
    }
}
