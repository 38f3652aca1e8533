package app.renverix.support

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.h2_2
import androidx.lifecycle.j_2
import b.e_2
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.camera.PermissionsFragment
import app.util.g0_2
import app.util.r0_2
import i9.c_2
import m9.r_2
import t1.d1_2
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Navigates to the camera once the fragment's lifecycle has reached STARTED.
 */
suspend fun navigatePermissionsCoroutine(fragment: PermissionsFragment) {
    val lifecycle = fragment.lifecycle
    val dispatcher = r0_2.a
    val permissionManager = (r_2.a as c_2).q

    val hasPermissions = permissionManager.Q()
    // Fast path: when Q() is false, a destroyed lifecycle throws and a STARTED one navigates at
    // once without suspending.
    if (!hasPermissions) {
        if ((lifecycle as LifecycleRegistry).currentState == Lifecycle.State.DESTROYED) {
            throw androidx.lifecycle.g0_2()
        } else if (lifecycle.currentState.compareTo(Lifecycle.State.STARTED) >= 0) {
            val navController = g0_2.findNavController(fragment)
            val bundle = Bundle()
            navController.navigate(R.id.action_nav_camera_permission_to_nav_camera, bundle)
            return
        }
    }
    val onDestroy = j_2(fragment, 8)
    // Otherwise suspends until the observer resumes the continuation.
    suspendCancellableCoroutine<Unit> { cont ->
        val observer = e_2(lifecycle, cont, onDestroy)
        // When Q() is true the observer is registered through O with h2_2; otherwise it is added
        // to the lifecycle directly.
        if (hasPermissions) {
            permissionManager.O(EmptyCoroutineContext, h2_2(lifecycle, observer, 0))
        } else {
            lifecycle.addObserver(observer)
        }
        // On cancellation d1_2 receives the manager, lifecycle and observer.
        cont.invokeOnCancellation(
            d1_2(
                permissionManager,
                lifecycle,
                observer,
                1
            )
        )
    }
}
