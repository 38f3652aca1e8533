/*
 * Packs three untyped arguments and an integer selector into one Runnable, so a single class can
 * be posted to an executor for many unrelated jobs. run() switches on what and casts first, second
 * and third to the types that branch expects. A selector paired with the wrong arguments fails
 * with ClassCastException only when the task runs, not when it is built. The branches hand work to
 * camera, emoji font, fragment-effect and task-completion code. Callers such as ForwardingTask
 * build instances with a fixed selector and pass their own objects straight through.
 */
package app.core

import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.view.Surface
import android.view.View
import app.callbacks.CompletionSource
import app.callbacks.TaskResultHandler
import app.callbacks.TaskSource
import app.camera.CameraSessionCallbacks
import app.camera.CameraSurfaceHelper
import app.camera.SessionCallback
import app.camera.StateValue
import app.camera.SurfaceRequestProvider
import app.camera.SurfaceViewProvider
import app.emoji.FontLoadCallback
import app.emoji.FontLoader
import app.event.ConditionalRunnable
import app.event.CursorMapper
import app.event.ItemDescriptor
import app.support.EmojiInitializer
import app.support.EventConverter
import app.util.LoaderFuture
import app.util.Logger
import app.work.WorkItem
import app.camera.CameraDeviceCompat
import app.emoji.DefaultEmojiFontConfig
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/**
 * The fields have no fixed role; each branch of run() decides what they hold, and some branches
 * leave one or two of them unused.
 */
internal class DispatchRunnable(
    private val first: Any?, private val second: Any?, private val third: Any?, private val what: Int
) : Runnable {

    override fun run() {
        // Any value without its own branch, such as 2 or 12, reaches the else branch.
        when (what) {
            0 -> {
                val cameraSession = first as CameraSession
                val executor = second as Executor
                // The callback is added to the registry's set and keyed in its map to the
                // executor, so the two collections stay paired by the same object. A null callback
                // passes the cast and is stored as well.
                val sessionCallback = third as SessionCallback?
                val registry = cameraSession.callbackRegistry
                (registry.callbacks as MutableSet<Any?>).add(sessionCallback)
                (registry.executors as MutableMap<Any?, Any?>).put(sessionCallback, executor)
            }
            1 -> {
                // Session and surface are passed through as given, even when null.
                CameraSurfaceHelper.onSurfacePrepared(
                    (first as CameraSessionCallbacks).callback,
                    second as CameraCaptureSession?,
                    third as Surface?
                )
            }
            3 -> {
                val cameraDevice = first as CameraDeviceCompat
                // The old observer is removed before the new one is added, so at most one of the
                // two stays registered on the state LiveData. next must be non-null: the !! throws
                // after previous has already been removed. observeForever ignores lifecycle, so
                // the new observer stays until something removes it.
                val previous = second as StateValue?
                val next = third as StateValue?

                if (previous != null) {
                    (cameraDevice.state as androidx.lifecycle.LiveData<Any?>).removeObserver(previous)
                }
                (cameraDevice.state as androidx.lifecycle.LiveData<Any?>).observeForever(next!!)
            }
            4 -> {
                val condition = first as ConditionalRunnable
                val runnable = second as Runnable
                val runnable2 = third as Runnable
                // The flag is read when the task executes, not when it was posted, and exactly one
                // of the two runnables runs.
                if (condition.enabled) {
                    runnable.run()
                } else {
                    runnable2.run()
                }
            }
            5 -> {
                Objects.requireNonNull((first as WorkItem).payload)
                throw NullPointerException()
            }
            6 -> (first as EventConverter).addEntry(second as ItemDescriptor?, third as Map.Entry<*, *>?)
            7 -> {
                val surfaceViewProvider = first as SurfaceViewProvider
                val surfaceRequest = second as SurfaceRequestProvider
                val resultListener = third as CursorMapper?
                val callback = surfaceViewProvider.callback

                // reset() is called before the branch, so it applies whether the new request is
                // cancelled or kept.
                callback.reset()
                // A pending close consumes the flag, cancels the new request and resolves its
                // completer with null, so whoever awaits that completer is not left waiting.
                if (callback.closePending) {
                    callback.closePending = false
                    surfaceRequest.cancel()
                    surfaceRequest.completer.set(null)
                } else {
                    // Request, listener and resolution are stored and surfaceSet is cleared before
                    // attaching. When tryAttach returns false, the holder is resized so that a new
                    // surface of that resolution is created, and attachment waits for that
                    // creation.
                    callback.request = surfaceRequest
                    callback.resultListener = resultListener
                    val size = surfaceRequest.resolution
                    callback.size = size
                    callback.surfaceSet = false
                    if (!callback.tryAttach()) {
                        Logger.debug("SurfaceViewImpl", "Wait for new Surface creation.")
                        callback.owner.surfaceView.holder.setFixedSize(size.width, size.height)
                    }
                }
            }
            8 -> {
                val initializer = first as EmojiInitializer
                val future = second as LoaderFuture
                val newCachedThreadPool = third as ThreadPoolExecutor

                // Any throw here, including a missing config or a failed cast, fails the future
                // and shuts the pool down. On success the pool stays running and is passed to
                // FontLoadCallback.
                try {
                    val config = DefaultEmojiFontConfig.create(initializer.context)
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val loader = config.loader as FontLoader
                    // The executor is set under the loader's own lock, so code that synchronizes
                    // on that lock sees the new value.
                    synchronized(loader.lock) {
                        loader.executor = newCachedThreadPool
                    }
                    config.loader.load(FontLoadCallback(future, newCachedThreadPool))
                } catch (e: Throwable) {
                    future.fail(e)
                    newCachedThreadPool.shutdown()
                }
            }
            9 -> {
                val awaitingContainerChanges = first as MutableList<Any?>
                val operation = second as androidx.fragment.app.SpecialEffectsOperation

                // The contains check makes repeat runs harmless: once the operation is removed, a
                // second run for the same operation applies nothing.
                if (awaitingContainerChanges.contains(operation)) {
                    awaitingContainerChanges.remove(operation)
                    androidx.fragment.app.DefaultEffectsController.applyContainerChanges(operation)
                }
            }
            // Only second and third are used. The view's on-screen bounds are written into the
            // given Rect.
            10 -> androidx.fragment.app.TransitionBounds.getBoundsOnScreen(
                second as View?, third as Rect
            )
            11 -> {
                val controller: androidx.fragment.app.EffectsController = first as androidx.fragment.app.DefaultEffectsController
                val view = second as View?
                val animationInfo: androidx.fragment.app.EffectInfo = third as androidx.fragment.app.AnimationEffectInfo
                // These are the same two calls, in the same order, that end MultiArgTask.onCancel.
                controller.a.endViewTransition(view)
                animationInfo.a()
            }
            else -> {
                // The callable runs on the current thread, and completion is then driven by the
                // returned task's result on the given executor. If call() or addListener throws,
                // or the result is not a TaskSource, the exception goes to completion.setException
                // instead.
                val callable = first as Callable<*>
                val executor = second as Executor?
                val completion = third as CompletionSource
                try {
                    (callable.call() as TaskSource).addListener(executor, TaskResultHandler(1, completion))
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
        }
    }
}
