package app.solvevel

import android.app.Activity
import b.b_2
import b.c_2
import com.google.android.gms.internal.play_billing.c3_2
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.pribenix.renverix.main.map.HomeFragment
import i.n2_2
import app.sunpath.SunPathLocation

class HomeResultCallback(
    val fragment: HomeFragment,
    val kind: Int
) : c_2, n2_2 {

    /**
     * kind picks the handler. 0 handles an autocomplete activity result, and any other value
     * handles a chosen location.
     */
    override fun b(o: Any?) {
        when (kind) {
            0 -> {
                val result = o as b_2
                // Cancelled or failed searches, and results without an intent, are ignored.
                if (result.l == Activity.RESULT_OK) {
                    val intent = result.m
                    if (null != intent) {
                        val place: Place = Autocomplete.getPlaceFromIntent(intent)
                        c3_2.v(u.c_2.j(fragment), null, 0, PlaceInfoUpdater(fragment, place, null), 3)
                    }
                }
            }
            else -> {
                // A null location leaves the current selection unchanged.
                val sunLoc = o as SunPathLocation?
                if (null != sunLoc)
                    fragment.viewModel.selectedLocation.j(sunLoc)
            }
        }
    }
}
