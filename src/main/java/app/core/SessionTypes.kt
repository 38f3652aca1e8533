package app.core

import app.callbacks.CompleterHandle
import app.camera.CameraInitializer
import app.camera.CaptureStage
import com.google.common.util.concurrent.ListenableFuture
import androidx.concurrent.futures.ResolvableFuture

/** Camera control state that keeps the capture callbacks. */
class CameraSession {
    @JvmField
    val callbackRegistry = CaptureCallbackSet()
}

/** Capture callbacks and the executor each is called on. */
class CaptureCallbackSet {
    @JvmField
    val callbacks: MutableSet<Any?> = LinkedHashSet()

    @JvmField
    val executors: MutableMap<Any?, Any?> = HashMap()
}

/** Takes still pictures. */
interface StillCaptureHandler

/** A still-capture request: [handler] takes it, [completer] finishes its future. */
class CallbackRegistry(@JvmField val handler: StillCaptureHandler, @JvmField val completer: CompleterHandle)

/** The step after an earlier future: the initializer's own initialization. */
class CameraInitStep(@JvmField val initializer: CameraInitializer?, @JvmField val kind: Int) {
    fun apply(input: Any?): ListenableFuture<*> =
        initializer?.initializeFuture ?: ResolvableFuture.create<Any?>().also { it.set(null) }
}

/** An open or opening capture session and the camera surfaces it holds. */
open class SessionHolder(@JvmField val repository: SessionRepository) {
    @JvmField
    val lock = Any()

    var surfaces: List<CaptureStage>? = null

    var completer: CompleterHandle? = null

    /** Releases the surfaces held so far. */
    fun prepare() {
        surfaces?.forEach { it.release() }
        surfaces = null
    }

    /** Finishes closing: the held surfaces are released. */
    open fun finishClose() = synchronized(lock) { prepare() }
}

/** The capture sessions of a camera; [lock] guards [creatingSessions], the sessions being created. */
class SessionRepository {
    @JvmField
    val lock = Any()

    @JvmField
    val creatingSessions: MutableSet<Any> = LinkedHashSet()

    @JvmField
    val sessions = ArrayList<SessionHolder>()

    /** A copy of the sessions, oldest first. */
    fun getSessions(): ArrayList<SessionHolder> = synchronized(lock) { ArrayList(sessions) }
}

/** The states of a capture session, in order. */
enum class SessionState { UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENING, OPENED, CLOSED, RELEASING, RELEASED }

/** Stops opening a capture session. */
interface StoppableOpener {
    fun stop()
}

/** Opens the session: [opener] is what is opening it. */
class SessionOpener(@JvmField var opener: Any?)

/** A capture session: [a] is its lock, [state] its state. */
open class CaptureSession(@JvmField val sessionOpener: SessionOpener) {
    @JvmField
    val a = Any()

    @JvmField
    var state: SessionState = SessionState.UNINITIALIZED

    /** Finishes closing: the session is released. */
    open fun finishClose() {
        state = SessionState.RELEASED
    }
}

object SessionStates {
    /** The number of a session state, e.g. 3 for OPENING. */
    @JvmStatic
    fun ordinalOf(state: SessionState): Int = state.ordinal

    @JvmStatic
    fun nameOf(state: SessionState): String = state.name
}
