package app.renverix.support

import com.pribenix.renverix.main.camera.CameraFragment
import app.util.LaunchScope

// Coroutine body that runs the fragment's refresh.
class RefreshCoroutine(val fragment: CameraFragment) : suspend (LaunchScope) -> Unit {

    /**
     * The scope is not used; the refresh runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: LaunchScope) {
        CameraFragment.refresh(fragment)
    }
}
