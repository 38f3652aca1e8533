// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle), a device with one
// back camera. Only the members the app calls.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.DeviceCamera
import androidx.camera.core.UseCase
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor(private val application: Context) {
    private val cameras = listOf(DeviceCamera(CameraSelector.LENS_FACING_BACK))

    fun hasCamera(selector: CameraSelector) = cameras.any { it.lensFacing == selector.lensFacing }

    fun unbindAll() = cameras.forEach { it.unbindAll() }

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?): Camera {
        val camera = cameras.firstOrNull { it.lensFacing == selector.lensFacing }
            ?: throw IllegalArgumentException("No available camera can be found")
        // Binds and opens at once, whatever the owner's lifecycle state, unlike CameraX, which
        // opens the camera only while the owner is started.
        camera.bind(useCases.filterNotNull())
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) camera.unbindAll()
        })
        return camera
    }

    companion object {
        private var instance: ProcessCameraProvider? = null

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            CallbackToFutureAdapter.getFuture { completer ->
                val app = context.applicationContext
                completer.set(instance?.takeIf { it.application == app } ?: ProcessCameraProvider(app).also { instance = it })
                "ProcessCameraProvider.getInstance"
            }
    }
}
