package about

import android.view.View
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.sun.PurchaseStatus
import app.sun.SaveUserTypeLambda
import app.sun.dataStore
import com.pribenix.renverix.main.DordeRioActivity
import com.pribenix.renverix.main.about.AboutFragment
import kotlinx.coroutines.launch

/**
 * Clicks of the about screen: kind 0 is the toolbar's back arrow; kind 1 is the consume button
 * (kept hidden), which gives a bought status back so the trial applies again.
 */
class AboutClickListener(private val fragment: AboutFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.findNavController().navigateUp()
            else -> (fragment.activity as? DordeRioActivity)?.let { activity ->
                activity.viewModel.mapViewMode.value = PurchaseStatus.Trial
                activity.lifecycleScope.launch { activity.dataStore.edit(SaveUserTypeLambda(PurchaseStatus.Trial)) }
            }
        }
    }
}
