package app.dorderio.handlers

import androidx.activity.q_2
import f2.b_2

/**
 * Both kinds return the owner's default creation extras; kind changes nothing.
 */
internal class CreationExtrasLambda(val owner: q_2, private val kind: Int): () -> b_2 {

    override fun invoke(): b_2 {
        return when(kind) {
            0 -> owner.getDefaultViewModelCreationExtras()
            else -> owner.getDefaultViewModelCreationExtras()
        }
    }
}
