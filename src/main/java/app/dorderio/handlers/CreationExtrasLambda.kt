/*
 * Returns the owner activity's default view-model creation extras on every call; both branches
 * yield the same value, so kind changes nothing.
 */
package app.dorderio.handlers

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasLambda(val owner: ComponentActivity, private val kind: Int): () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return when(kind) {
            0 -> owner.defaultViewModelCreationExtras
            else -> owner.defaultViewModelCreationExtras
        }
    }
}
