package app.dorderio.handlers

import app.sun.SunHelpers
import com.pribenix.renverix.main.DordeRioActivity

/**
 * Fetches the current trial type and posts it to the view model's trial status.
 */
class ObserveStateTask(private val activity: DordeRioActivity) {
    suspend fun run() {
        // The trial type is looked up again on every run and is not cached here.
        activity.viewModel.mapViewMode.value = SunHelpers.getTrialType(activity)
    }
}
