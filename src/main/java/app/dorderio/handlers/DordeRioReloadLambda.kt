package app.dorderio.handlers

import com.pribenix.renverix.main.DordeRioActivity
import app.util.d0_2

internal class DordeRioReloadLambda(private val activity: DordeRioActivity) : suspend (d0_2) -> Unit {
    override suspend operator fun invoke(p1: d0_2) {
        // Forces a refresh by passing true, unlike the non-forced refresh after billing setup.
        activity.refreshSun(true)
    }
}
