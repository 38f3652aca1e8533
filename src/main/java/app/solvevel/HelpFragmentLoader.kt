package app.solvevel

import app.help.HelpFragment
import app.purchase.PurchaseCheck
import app.sun.SunHelpers
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.map.HomeFragment
import kotlinx.coroutines.flow.first

suspend fun HomeFragment.loadHelpFragment() {
    val context = requireContext()
    val dataStore2 = SunHelpers.getDataStore2(context)
    val transitions = dataStore2.data
    val premiumFlow = PurchaseCheck(transitions, 2)
    // Only the current value is taken and collection stops, so later changes to the stored data
    // never add the overlay a second time.
    val premiumFeatures = premiumFlow.first()
    // Show the help overlay when the stored flag is set
    if (premiumFeatures) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // The class name doubles as the tag, for finding this fragment later by tag.
        fragmentTransaction.add(R.id.frame_container_help, HelpFragment(), HelpFragment::class.simpleName)
        fragmentTransaction.commit()
    }
}
