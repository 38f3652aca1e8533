package app.renverix.support

import com.pribenix.renverix.main.camera.CameraFragment
import kotlinx.coroutines.CoroutineScope

// Coroutine body that runs the fragment's refresh.
class RefreshCoroutine(val fragment: CameraFragment) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is not used; the refresh runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.setUpCamera()
    }
}
