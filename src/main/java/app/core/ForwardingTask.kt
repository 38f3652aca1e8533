/*
 * Implements four callback interfaces in one class, with what and two untyped fields deciding the
 * behaviour. onResult and onCancel ignore what, while call and attachCompleter switch on it. call
 * does event-store maintenance. attachCompleter starts asynchronous camera or processing work and
 * hands the CompleterHandle to the code that will resolve it. Most attachCompleter branches return
 * a descriptive label string. Several branches pass their arguments on to DispatchRunnable or
 * WorkItem with a selector of their own, continuing the same argument-packing pattern.
 */
package app.core

import android.animation.Animator
import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.Surface
import app.callbacks.CancelableListener
import app.callbacks.CompleterCallback
import app.callbacks.CompleterHandle
import app.callbacks.ConsumerListener
import app.callbacks.EventArgs
import app.callbacks.ValueListener
import app.camera.CameraInitializer
import app.camera.CameraLockHolder
import app.camera.CameraOpenTask
import app.camera.CaptureCoordinator
import app.camera.ProcessingRequest
import app.camera.SurfaceRequestProvider
import app.camera.SurfaceResultListener
import app.camera.TextureViewSurface
import app.util.DeferredJob
import app.coroutines.JobImpl
import app.event.EventDropReason
import app.event.EventRecord
import app.event.EventStore
import app.event.EventSyncTask
import app.future.FutureChain
import app.future.FutureHelpers
import app.util.CameraXExecutors
import app.util.Logger
import app.work.WorkItem
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

internal class ForwardingTask(
    private val what: Int,
    private val first: Any?,
    private val second: Any?
) : CompleterCallback, CancelableListener, ValueListener, ConsumerListener {

    override fun onResult(args: EventArgs) {
        val firstListener = first as ConsumerListener
        val secondListener = second as ConsumerListener
        // Results fan out in order; if the first listener throws, the second is not called.
        firstListener.onResult(args)
        secondListener.onResult(args)
    }

    override fun call(): Any? {
        when (what) {
            9 -> {
                val eventSyncTask = first as EventSyncTask
                val ids = second as Iterable<*>
                val store = eventSyncTask.store as EventStore
                // An empty id collection skips compiling a DELETE whose IN list would be empty.
                // Otherwise the statement runs at once.
                if (ids.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + EventStore.toInClause(ids)
                    store.getDatabase().compileStatement(sql).execute()
                }
                return null
            }
            else -> {
                // Record the dropped event count for each key
                val eventSyncTask = first as EventSyncTask
                val counts = second as Map<*, *>
                for (entry in counts.entries) {
                    // Each value must be a non-null Int and is widened to Long. A bad value throws
                    // partway through, after earlier entries are already recorded. For example,
                    // {"a" to 3, "b" to 0} records two entries, with counts 3 and 0 and the same
                    // reason.
                    val count = (entry.value as Int).toLong()
                    val reason = EventDropReason.INVALID_PAYLOD
                    val key = entry.key as String?
                    val metricsStore = eventSyncTask.metricsStore as EventStore
                    metricsStore.record(EventRecord(key, count, reason))
                }
                return null
            }
        }
    }

    override fun onCancel() {
        val animator = first as Animator
        val operation = second as androidx.fragment.app.SpecialEffectsOperation
        // The animator is ended first. The message is logged only when VERBOSE (level 2) is
        // enabled for the tag.
        animator.end()
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v(
                "FragmentManager",
                "Animator from operation " +
                        operation +
                        " has been canceled."
            )
        }
    }

    override fun attachCompleter(completer: CompleterHandle): Any? {
    return when (what) {
            0 -> {
                val handler = first as StillCaptureHandler
                val coordinator = second as CaptureCoordinator
                // The capture is queued together with the completer, wrapped in a
                // CallbackRegistry, so the coordinator's result can resolve it.
                coordinator.submit(CallbackRegistry(handler, completer))
                "submitStillCapture"
            }
            2 -> {
                val cameraX = first as CameraInitializer
                val context = second as Context?

                val executor: Executor = cameraX.executor
                // The time is taken now, so it marks when initialization was requested rather than
                // when the executor runs the task. Being elapsed time, it is unaffected by
                // wall-clock changes.
                val elapsedRealtime = SystemClock.elapsedRealtime()

                executor.execute(CameraOpenTask(cameraX, context, executor, completer, elapsedRealtime, 1))
                "CameraX initInternal"
            }
            3 -> {
                val surfaceRequestProvider = first as SurfaceRequestProvider
                val completerReference = second as AtomicReference<Any?>

                // No work is started here. The completer is only stored in the shared reference
                // for other code to resolve. The hashCode in the label tells requests apart.
                completerReference.set(completer)
                "SurfaceRequest-surface-recreation(" + surfaceRequestProvider.hashCode() + ")"
            }
            4 -> {
                val workItem = first as WorkItem
                val request = second as ProcessingRequest
                (workItem.executor as Executor).execute(DispatchRunnable(workItem, request, completer, 5))
                "InternalImageProcessor#process " + request.hashCode()
            }
            5 -> {
                val cameraProvider = first as CameraLockHolder
                val initializer = second as CameraInitializer?

                synchronized(cameraProvider.lock) {
                    // The init future is read and its continuation attached under the provider's
                    // lock, as one step relative to other code holding it. With direct executors,
                    // the transform and the WorkItem callback, which carries the completer, run on
                    // whichever thread completes the future.
                    val chain = FutureChain.from(cameraProvider.initFuture)
                    val step = CameraInitStep(initializer, 2)
                    val executor = CameraXExecutors.directExecutor()
                    FutureHelpers.addCallback(
                        FutureHelpers.transform(chain, step, executor),
                        WorkItem(cameraProvider, completer, initializer, 12),
                        CameraXExecutors.directExecutor()
                    )
                    "ProcessCameraProvider-initializeCameraX"
                }
            }
            6 -> {
                val textureViewSurface = first as TextureViewSurface
                val surface = second as Surface?
                Logger.debug("TextureViewImpl", "Surface set on Preview.")
                // The SurfaceResultListener carries the completer, so the request's result
                // resolves it on the calling thread of the direct executor.
                textureViewSurface.surfaceRequest.provideSurface(surface, CameraXExecutors.directExecutor(), SurfaceResultListener(completer, 1))
                "provideSurface[request=" + textureViewSurface.surfaceRequest + " surface=" + surface + "]"
            }
            else -> {
                val deferred = first as DeferredJob
                // The completer is resolved from the job's completion handler. The label returned
                // is second as given, which may be any object or null.
                val completionHandler = androidx.lifecycle.CompleterCompletionHandler(2, completer, deferred)
                (deferred as JobImpl).invokeOnCompletion(false, true, completionHandler)
                second
            }
        }
    }
}
