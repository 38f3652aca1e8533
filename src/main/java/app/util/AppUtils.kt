/*
 * Collects stateless helpers in one object. They locate a NavController for a fragment, forward
 * drawable lookup and tinting to AndroidX, wrap a callback-style completer in a future, and build
 * a Preferences DataStore delegate. They also format continuations for debug text, unwrap
 * completion wrappers and check that the device's cameras match a lens selector. No method keeps
 * mutable state; the shared values are the token and boxed-boolean constants at the top.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.core.graphics.drawable.DrawableCompat
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import app.callbacks.CompleterCallback
import app.callbacks.CompleterFuture
import app.callbacks.CompleterHandle
import app.callbacks.CompleterState
import camera.CameraRepository
import camera.LensSelector
import cameraerrors.CameraMissingException
import dispatch.ContinuationImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import symbols.CoroutineToken
import kotlin.coroutines.Continuation
import kotlin.properties.ReadOnlyProperty

object AppUtils {
    /**
     * Named token constants; each instance is built from its own name with the same second
     * argument.
     */
    public val RESUME_TOKEN: CoroutineToken = CoroutineToken("RESUME_TOKEN", 10)
    public val REMOVED_TASK: CoroutineToken = CoroutineToken("REMOVED_TASK", 10)
    public val CLOSED_EMPTY: CoroutineToken = CoroutineToken("CLOSED_EMPTY", 10)
    public val COMPLETING_ALREADY: CoroutineToken = CoroutineToken("COMPLETING_ALREADY", 10)
    public val COMPLETING_WAITING_CHILDREN: CoroutineToken = CoroutineToken("COMPLETING_WAITING_CHILDREN", 10)
    public val COMPLETING_RETRY: CoroutineToken = CoroutineToken("COMPLETING_RETRY", 10)
    public val TOO_LATE_TO_CANCEL: CoroutineToken = CoroutineToken("TOO_LATE_TO_CANCEL", 10)
    public val SEALED: CoroutineToken = CoroutineToken("SEALED", 10)
    /**
     * One shared boxed instance for each boolean value.
     */
    public val falseBox: BoxedBoolean = BoxedBoolean(false)
    public val trueBox: BoxedBoolean = BoxedBoolean(true)

    /**
     * Walks up the parent chain. At each level it returns early if the fragment is a
     * NavHostFragment, or if its parent fragment manager's primary navigation fragment is one. For
     * example, a fragment nested inside a NavHostFragment resolves on the second pass, when
     * current becomes that host.
     */
    public fun findNavController(fragment: Fragment): NavController {
        var current: Fragment? = fragment
        while (current != null) {
            if (current is NavHostFragment) {
                return current.navController
            }
            // parentFragmentManager throws IllegalStateException for a fragment not attached to a
            // manager, so callers must pass an added fragment.
            val primaryNavHost = current.parentFragmentManager.primaryNavigationFragment
            if (primaryNavHost is NavHostFragment) {
                return primaryNavHost.navController
            }
            current = current.parentFragment
        }

        // Reached only when no ancestor is, or names, a NavHostFragment.
        // Navigation.findNavController searches this view and its parents and throws if none has a
        // controller set.
        val directView = fragment.view
        if (directView != null) {
            return Navigation.findNavController(directView)
        }

        // A DialogFragment without a view falls back to its dialog window's decor view.
        val fallbackView = (fragment as? DialogFragment)?.dialog?.window?.decorView
        if (fallbackView != null) {
            return Navigation.findNavController(fallbackView)
        }

        throw IllegalStateException("Fragment $fragment does not have a NavController set")
    }

    public fun getDrawable(context: Context, resId: Int): Drawable? {
        return ResourceManagerInternal.get().getDrawable(context, resId)
    }

    /**
     * Links a handle and a future to each other and hands the handle to the callback, which
     * completes the future later. The handle's tag defaults to the callback's class and is
     * replaced only by a non-null tag the callback returns.
     */
    public fun callAndWrap(callback: CompleterCallback): CompleterFuture {
        val handle = CompleterHandle()
        val state = CompleterState()
        handle.state = state
        val resolver = CompleterFuture(handle)
        handle.future = resolver
        handle.tag = callback.javaClass

        try {
            val tag = callback.attachCompleter(handle)
            if (tag != null) {
                handle.tag = tag
            }
        } catch (exception: Exception) {
            // The exception is not rethrown; callers see it only when they read the returned
            // future.
            resolver.settable.setException(exception)
        }
        return resolver
    }

    /**
     * For example, an identity hash of 255 gives "ff", and null gives "0".
     */
    public fun identityHashHex(obj: Any?): String {
        return Integer.toHexString(System.identityHashCode(obj))
    }

    /**
     * Forwards to preferencesDataStore. The default scope runs on Dispatchers.IO under a
     * SupervisorJob, so one failed child job does not cancel the scope. The result is a property
     * delegate for a Context receiver.
     */
    public fun createDataStore(
        name: String,
        corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null,
        produceMigrations: (Context) -> List<DataMigration<Preferences>> = { listOf() },
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob(null))
    ): ReadOnlyProperty<Context, DataStore<Preferences>> = preferencesDataStore(name, corruptionHandler, produceMigrations, scope)

    public fun setTintAlpha(drawable: Drawable, alpha: Int) {
        DrawableCompat.setTint(drawable, alpha)
    }

    public fun setTintList(drawable: Drawable, tint: ColorStateList?) {
        DrawableCompat.setTintList(drawable, tint)
    }

    public fun setTintMode(drawable: Drawable, tintMode: PorterDuff.Mode?) {
        DrawableCompat.setTintMode(drawable, tintMode)
    }

    /**
     * ContinuationImpl supplies its own text. Any other continuation becomes its toString plus "@"
     * and its identity hash in hex. If toString throws, the class name replaces it, as in
     * "a.B@ff".
     */
    public fun continuationToString(continuation: Continuation<*>): String {
        if (continuation is ContinuationImpl) {
            return continuation.toString()
        } else {
            return runCatching {
                "$continuation@${identityHashHex(continuation)}"
            }.getOrElse {
                continuation.javaClass.name + '@' + identityHashHex(continuation)
            }
        }
    }

    /**
     * Returns the wrapper's cause when obj is a CompletionWrapper with a non-null cause; otherwise
     * returns obj unchanged, including a wrapper whose cause is null.
     */
    public fun unwrapCompletion(obj: Any?): Any? {
        val wrapper = obj as? CompletionWrapper ?: return obj
        return wrapper.cause ?: obj
    }

    public fun verifyCameraLensFacing(context: Context, cameraRepository: CameraRepository, selector: LensSelector?) {
        // If lensFacing throws IllegalStateException, the check is skipped: the method logs a
        // warning and returns without verifying.
        val value = try {
            selector?.lensFacing()
        } catch (e: IllegalStateException) {
            Logger.warnWithCause(
                "CameraValidator",
                "Cannot get lens facing from the availableCamerasSelector don't verify the camera lens facing.",
                e
            )
            return
        }
        // A null selector means both lenses are checked. A selector with no facing value skips the
        // check entirely.
        if (selector != null && value == null) {
            Logger.warn("CameraValidator", "No lens facing info in the availableCamerasSelector, don't verify the camera lens facing.")
            return
        }

        Logger.info("CameraValidator", "Verifying camera lens facing on ${Build.DEVICE}, lensFacingInteger: $value")

        val packageManager = context.packageManager
        try {
            // 1 is the back lens, 0 the front lens
            val hasBack = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
            // With a selector whose facing is 0, on a device with both cameras, only the front
            // selection below runs.
            if (hasBack && (selector == null || value == 1)) {
                LensSelector.BACK.select(cameraRepository.availableCameras())
            }

            val hasFront = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
            if (hasFront && (selector == null || value == 0)) {
                LensSelector.FRONT.select(cameraRepository.availableCameras())
            }
        } catch (e: IllegalArgumentException) {
            // The list of available cameras is logged, then the error is rethrown as
            // CameraMissingException, keeping the IllegalArgumentException as its cause.
            Logger.error("CameraValidator", "Camera LensFacing verification failed, existing cameras: ${cameraRepository.availableCameras()}")
            throw CameraMissingException("Expected camera missing from device.", e)
        }
    }
}
