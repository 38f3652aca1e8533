/*
 * Sets the first-launch flag to false in the preferences DataStore of the fragment's context,
 * running ResetFlagAction as one suspending edit.
 */
package app.solvevel

import androidx.datastore.preferences.core.edit
import app.sun.dataStore
import com.pribenix.renverix.main.map.HomeFragment
import kotlinx.coroutines.CoroutineScope

internal class ClearFirstLaunchLambda(val fragment: HomeFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val context = fragment.requireContext()
        context.dataStore.edit(ResetFlagAction())
    }

}
