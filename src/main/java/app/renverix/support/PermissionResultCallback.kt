package app.renverix.support

import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.pribenix.renverix.main.camera.PermissionsFragment
import kotlinx.coroutines.launch

/**
 * Result of the system camera-permission request: granted goes on to the camera, denied leaves the
 * permission screen.
 */
class PermissionResultCallback(private val fragment: PermissionsFragment) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(granted: Boolean) {
        if (granted) {
            fragment.lifecycleScope.launch { navigateToCamera(fragment) }
        } else {
            fragment.findNavController().navigateUp()
        }
    }
}
