/*
 * Returns the owner activity's view-model store on every call; both kind branches give back the
 * same store.
 */
package app.dorderio.handlers

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreLambda(private val owner: ComponentActivity, private val kind: Int) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        return when (kind) {
            0 -> owner.viewModelStore
            else -> owner.viewModelStore
        }
    }
}
