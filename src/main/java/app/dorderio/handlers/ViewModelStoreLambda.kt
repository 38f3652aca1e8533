package app.dorderio.handlers

import androidx.activity.q_2
import androidx.lifecycle.f2_2

/**
 * Both kinds return the owner's view model store; kind changes nothing.
 */
internal class ViewModelStoreLambda(private val owner: q_2, private val kind: Int) : () -> f2_2 {
    override operator fun invoke(): f2_2 {
        return when (kind) {
            0 -> owner.getViewModelStore()
            else -> owner.getViewModelStore()
        }
    }
}
