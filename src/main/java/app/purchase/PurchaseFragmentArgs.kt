/*
 * Reads the required isPremium navigation argument from a Bundle.
 */
package app.purchase

import android.os.Bundle
import androidx.navigation.NavArgs

data class PurchaseFragmentArgs(
    val isPremium: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PurchaseFragmentArgs {
            bundle.classLoader = PurchaseFragmentArgs::class.java.classLoader
            // A missing key throws instead of falling back to getBoolean's default of false, so an
            // absent argument is never read as non-premium.
            return if (bundle.containsKey("isPremium")) PurchaseFragmentArgs(
                bundle.getBoolean("isPremium")
            ) else throw IllegalArgumentException(
                "Required argument \"isPremium\" is missing and does not have an android:defaultValue"
            )
        }
    }
}
