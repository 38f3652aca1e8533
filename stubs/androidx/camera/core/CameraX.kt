// Stand-in for CameraX core (androidx.camera:camera-core), a device: one back camera whose preview
// streams once bound. Only the members the app calls.
package androidx.camera.core

import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}

class CameraSelector private constructor(val lensFacing: Int) {
    class Builder {
        private var lensFacing = LENS_FACING_BACK
        fun requireLensFacing(lensFacing: Int) = apply { this.lensFacing = lensFacing }
        fun build() = CameraSelector(lensFacing)
    }

    companion object {
        const val LENS_FACING_BACK = 1
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}

class ResolutionInfo(val resolution: Size)

abstract class UseCase {
    /** Set by the provider while the use case is bound to a camera. */
    internal var boundCamera: Camera? = null
    internal open fun onBound() {}
}

class Preview private constructor(private val aspectRatio: Int) : UseCase() {
    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }

    class SurfaceRequest

    class Builder {
        private var aspectRatio = AspectRatio.RATIO_4_3
        fun setTargetAspectRatio(aspectRatio: Int) = apply { this.aspectRatio = aspectRatio }
        /**
         * The rotation is ignored and the builder comes back unchanged; CameraX applies it to the
         * preview output.
         */
        fun setTargetRotation(rotation: Int) = this
        fun build() = Preview(aspectRatio)
    }

    private var surfaceProvider: SurfaceProvider? = null

    /** The stream size in sensor orientation (landscape), as CameraX reports it; null while unbound. */
    val resolutionInfo: ResolutionInfo?
        get() = boundCamera?.let {
            // Fixed sizes, unlike CameraX, which picks a size the device's camera supports.
            ResolutionInfo(if (aspectRatio == AspectRatio.RATIO_16_9) Size(1920, 1080) else Size(1440, 1080))
        }

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
        onBound()
    }

    override fun onBound() {
        if (resolutionInfo != null) surfaceProvider?.onSurfaceRequested(SurfaceRequest())
    }
}

class CameraState(val type: Type, val error: StateError? = null) {
    enum class Type { OPEN, CLOSED }
    class StateError(val code: Int)
}

interface ZoomState {
    val zoomRatio: Float
}

interface CameraInfo {
    val cameraState: LiveData<CameraState>
    val zoomState: LiveData<ZoomState>
}

interface Camera {
    val cameraInfo: CameraInfo
}

/** The stand-in device's camera: open while bound, closed after. */
class DeviceCamera(val lensFacing: Int) : Camera, CameraInfo {
    override val cameraInfo: CameraInfo get() = this
    override val cameraState = MutableLiveData(CameraState(CameraState.Type.CLOSED))
    override val zoomState: LiveData<ZoomState> = MutableLiveData(object : ZoomState {
        // Zoom is always 1 here; CameraX updates this value as the zoom changes.
        override val zoomRatio = 1f
    })
    val useCases = mutableListOf<UseCase>()

    fun bind(cases: List<UseCase>) {
        cases.filter { it !in useCases }.forEach { it.boundCamera = this; useCases += it; it.onBound() }
        // The state becomes OPEN at once, whereas CameraX opens the camera asynchronously and
        // passes through intermediate states.
        cameraState.value = CameraState(CameraState.Type.OPEN)
    }

    fun unbindAll() {
        useCases.forEach { it.boundCamera = null }
        useCases.clear()
        cameraState.value = CameraState(CameraState.Type.CLOSED)
    }
}
