/*
 * Serves HomeFragment both as an activity-result callback and as a popup-menu listener, the kind
 * chosen at construction picking the behavior. For results, kind 0 takes a Place from an OK
 * autocomplete result and updates the fragment's place info in a coroutine; other kinds take a
 * SunPathLocation and make it the selected place.
 */
package app.solvevel

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.pribenix.renverix.main.map.HomeFragment
import androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
import app.sunpath.SunPathLocation
import android.view.MenuItem
import app.menu.TaggedWrapper
import kotlinx.coroutines.launch

class HomeResultCallback(
    val fragment: HomeFragment,
    val kind: Int
) : ActivityResultCallback<Any?>, OnMenuItemClickListener {

    override fun onActivityResult(value: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 must only receive ActivityResult values; anything else fails this cast.
                val result = value as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    val intent = result.data
                    if (null != intent) {
                        val place: Place = Autocomplete.getPlaceFromIntent(intent)
                        // The update runs in the fragment's lifecycleScope, so it stops if the
                        // fragment is destroyed first.
                        fragment.lifecycleScope.launch { fragment.updatePlaceInfo(place) }
                    }
                }
            }
            else -> {
                // A null location leaves the current selection unchanged.
                val location = value as SunPathLocation?
                if (null != location)
                    fragment.viewModel.selectedPlace.value = location
            }
        }
    }

    /**
     * Menu items of the popups: kind 2 is the place menu, any other kind the main menu. Their
     * actions run in the popup's menu callback, TaggedWrapper, with this as the popup's listener.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean =
        TaggedWrapper(menus.PopupMenu().also { it.menuItemClickListener = this }, 0).onMenuItemSelected(null, item)
}
