package app.renverix.support

import android.os.Bundle
import androidx.lifecycle.withStarted
import androidx.navigation.fragment.findNavController
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.camera.PermissionsFragment

/**
 * Navigates to the camera once the fragment's lifecycle has reached STARTED.
 */
suspend fun navigateToCamera(fragment: PermissionsFragment) {
    fragment.withStarted {
        val navController = fragment.findNavController()
        val bundle = Bundle()
        navController.navigate(R.id.action_nav_camera_permission_to_nav_camera, bundle)
    }
}
