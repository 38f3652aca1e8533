package app.work

import app.callbacks.CompleterHandle
import app.camera.CameraInitializer
import app.camera.CameraLockHolder

/**
 * A piece of camera work: told the outcome of the initialization, it completes [completer];
 * [payload] and [executor] serve a processing job.
 */
class WorkItem(
    @JvmField val lockHolder: CameraLockHolder?,
    @JvmField val completer: CompleterHandle?,
    @JvmField val initializer: CameraInitializer?,
    @JvmField val kind: Int
) {
    @JvmField
    var payload: Any? = null

    @JvmField
    var executor: Any? = null

    fun onSuccess(result: Any?) {
        completer?.set(result)
    }

    fun onFailure(error: Throwable) {
        if (lockHolder != null) synchronized(lockHolder.lock) { lockHolder.initFuture = null }
        completer?.setException(error)
    }
}
