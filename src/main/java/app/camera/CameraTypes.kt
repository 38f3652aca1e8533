package app.camera

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.util.Size
import android.view.Surface
import android.view.SurfaceView
import androidx.concurrent.futures.ResolvableFuture
import app.callbacks.CompleterHandle
import app.core.CallbackRegistry
import app.event.CursorMapper
import java.util.concurrent.Executor

/** A camera capture session's state callback. */
class CameraSessionCallbacks(@JvmField val callback: CameraCaptureSession.StateCallback)

object CameraSurfaceHelper {
    /** Tells [callback] a surface of [session] is prepared. */
    fun onSurfacePrepared(callback: CameraCaptureSession.StateCallback, session: CameraCaptureSession?, surface: Surface?) {
        callback.onSurfacePrepared(session!!, surface!!)
    }
}

/** Told of capture progress. */
abstract class SessionCallback

/** Observes a camera state. */
interface StateValue : androidx.lifecycle.Observer<Any?>

/** A camera's request for a surface of [resolution]; [completer] gets the surface or null. */
class SurfaceRequestProvider(@JvmField val resolution: Size) {
    @JvmField
    val completer: ResolvableFuture<Any?> = ResolvableFuture.create()

    @Volatile
    var cancelled = false
        private set

    /** No surface will be provided for this request. */
    fun cancel() {
        cancelled = true
    }

    /** Gives [surface] to the camera; [listener] is told on [executor] once it was taken. */
    fun provideSurface(surface: Surface?, executor: Executor, listener: SurfaceResultListener) {
        if (completer.set(surface)) executor.execute { listener.onResult(surface) }
    }
}

/** A SurfaceView that shows the camera preview. */
class SurfaceViewProvider(@JvmField val surfaceView: SurfaceView) {
    @JvmField
    val callback = SurfaceRequestCallback(this)
}

/** Gives the SurfaceView's surface to the pending request. */
class SurfaceRequestCallback(@JvmField val owner: SurfaceViewProvider) {
    @JvmField
    var request: SurfaceRequestProvider? = null

    @JvmField
    var resultListener: CursorMapper? = null

    @JvmField
    var size: Size? = null

    /** The size of the current surface, set when the view's surface changes. */
    @JvmField
    var surfaceSize: Size? = null

    @JvmField
    var closePending = false

    @JvmField
    var surfaceSet = false

    /** Drops a request that was not given a surface. */
    fun reset() {
        if (!surfaceSet) request?.cancel()
        request = null
    }

    /** Provides the surface once it has the requested size; false while waiting for such a surface. */
    fun tryAttach(): Boolean {
        val pending = request ?: return false
        if (surfaceSet || size == null || size != surfaceSize) return false
        pending.completer.set(owner.surfaceView.holder.surface)
        surfaceSet = true
        return true
    }
}

/** Starts the camera system; [initializeFuture] completes once it is ready. */
abstract class CameraInitializer(@JvmField val executor: Executor) {
    @JvmField
    val initializeFuture: ResolvableFuture<Any?> = ResolvableFuture.create()

    abstract fun initialize(context: Context?)
}

/** Keeps the camera provider's initialization. */
class CameraLockHolder {
    @JvmField
    val lock = Any()

    @JvmField
    var initFuture: Any? = null
}

/** Initializes the camera system and completes [completer] with the outcome. */
class CameraOpenTask(
    private val initializer: CameraInitializer,
    private val context: Context?,
    private val executor: Executor,
    private val completer: CompleterHandle,
    private val requestTime: Long,
    private val kind: Int
) : Runnable {
    override fun run() {
        try {
            initializer.initialize(context)
            initializer.initializeFuture.set(null)
            completer.set(null)
        } catch (e: Exception) {
            initializer.initializeFuture.setException(e)
            completer.setException(e)
        }
    }
}

/** Runs still-capture requests. */
interface CaptureCoordinator {
    fun submit(request: CallbackRegistry)
}

/** An image to process. */
class ProcessingRequest

/** Completes [completer] with the outcome of providing a surface. */
class SurfaceResultListener(@JvmField val completer: CompleterHandle, @JvmField val kind: Int) {
    fun onResult(result: Any?) {
        completer.set(result)
    }
}

/** A TextureView preview and its pending surface request. */
class TextureViewSurface(@JvmField val surfaceRequest: SurfaceRequestProvider)

/** The configuration of a capture session to create. */
class SessionConfig

/** A camera surface could not be taken. */
class CaptureException(message: String) : Exception(message)

/** Builds capture sessions through [device], the camera device. */
class CameraDeviceHandle(@JvmField val device: Any?)

/** A camera surface used by sessions: each user acquires and releases it. */
open class CaptureStage {
    var useCount = 0
        private set

    var closed = false
        private set

    /** Takes a use of the surface; CaptureException once it is closed. */
    @Throws(CaptureException::class)
    fun acquire() = synchronized(this) {
        if (closed) throw CaptureException("Cannot begin use on a closed surface.")
        useCount++
    }

    fun release() = synchronized(this) {
        check(useCount > 0) { "Decrementing use count occurs more times than incrementing" }
        useCount--
    }

    fun close() = synchronized(this) {
        closed = true
    }
}
