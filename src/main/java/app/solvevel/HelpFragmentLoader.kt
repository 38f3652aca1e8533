/*
 * Adds the help overlay fragment to the home screen's help container when the stored first-launch
 * flag is true. It suspends until the preferences DataStore emits once, and it needs the fragment
 * to be attached.
 */
package app.solvevel

import app.help.HelpFragment
import app.sun.dataStore
import app.sun.SunHelpers
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.map.HomeFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

suspend fun HomeFragment.loadHelpFragment() {
    val context = requireContext()
    val dataStore = context.dataStore
    val preferences = dataStore.data
    // A missing key counts as a first launch, so the help shows before any value has been stored.
    val firstLaunchFlow = preferences.map { it[SunHelpers.FIRST_LAUNCH] ?: true }
    val firstLaunch = firstLaunchFlow.first()
    // Show the help overlay when the stored flag is set
    if (firstLaunch) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.frame_container_help, HelpFragment(), HelpFragment::class.simpleName)
        fragmentTransaction.commit()
    }
}
