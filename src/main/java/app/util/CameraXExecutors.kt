package app.util

import java.util.concurrent.Executor

/** Executors of the camera code. */
object CameraXExecutors {
    private val direct = Executor { it.run() }

    /** Runs each task at once on the calling thread. */
    @JvmStatic
    fun directExecutor(): Executor = direct
}
