package app.dorderio.handlers

import com.pribenix.renverix.main.DordeRioActivity
import app.util.d0_2

/**
 * Runs activity.updateSun() in the coroutine; the d0_2 argument is not read.
 */
internal class DordeRioUpdateLambda(private val activity: DordeRioActivity) : suspend (d0_2) -> Unit {
    override suspend operator fun invoke(p1: d0_2) {
        activity.updateSun()
    }
}
