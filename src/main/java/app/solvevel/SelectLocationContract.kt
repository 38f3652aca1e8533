package app.solvevel

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat
import app.sunpath.SunPathLocation
import com.pribenix.renverix.main.location.LocationActivity

/**
 * Opens the saved places (LocationActivity); its result is the place picked there, or null.
 */
class SelectLocationContract : ActivityResultContract<Unit, SunPathLocation?>() {

    override fun createIntent(context: Context, input: Unit) = Intent(context, LocationActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?): SunPathLocation? =
        if (resultCode != Activity.RESULT_OK || intent == null) null
        else IntentCompat.getParcelableExtra(intent, EXTRA_LOCATION, SunPathLocation::class.java)

    companion object {
        /** The extra of LocationActivity's result that holds the picked SunPathLocation. */
        const val EXTRA_LOCATION = "location"
    }
}
