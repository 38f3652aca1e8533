/*
 * Gives a zero-argument function that returns the view-model creation extras of the activity
 * hosting the given fragment.
 */
package app.renverix.support

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ActivityExtrasLambda(private val fragment: Fragment, private val kind: Int) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras = createExtras()

    fun createExtras(): CreationExtras {
        // requireActivity throws if the fragment is not attached to an activity.
        return fragment.requireActivity().defaultViewModelCreationExtras
    }
}
