/*
 * Copies the activity window's pixels into an ARGB_8888 bitmap the size of its decor view. The
 * coroutine stays suspended until the continuation handed to ScreenshotCallback is resumed, and
 * the bitmap is then saved through SunHelpers.saveBitmap with today's date.
 */
package app.solvevel

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import app.dorderio.handlers.ScreenshotCallback
import app.sun.SunHelpers
import com.pribenix.renverix.main.map.HomeFragment
import kotlinx.coroutines.CoroutineScope
import java.time.LocalDate
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class CaptureScreenshotLambda(val fragment: HomeFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val window = (fragment.requireActivity()).window

        val rootView = window.decorView

        // If the decor view has zero width or height, createBitmap throws outside the try, so
        // invoke fails before any copy starts.
        val bitmap = suspendCoroutine<Bitmap> { cont ->
            val bmp = Bitmap.createBitmap(
                rootView.width,
                rootView.height, Bitmap.Config.ARGB_8888
            )

            // The source rectangle is the view's offset in the window plus its size, so a
            // 1080x2400 view at (0, 0) gives Rect(0, 0, 1080, 2400).
            val locationOfViewInWindow = IntArray(2)
            rootView.getLocationInWindow(locationOfViewInWindow)

            try {
                PixelCopy.request(
                    window,
                    Rect(
                        locationOfViewInWindow[0], locationOfViewInWindow[1],
                        locationOfViewInWindow[0] + rootView.width,
                        locationOfViewInWindow[1] + rootView.height
                    ),
                    bmp,
                    ScreenshotCallback(cont, bmp, 1),
                    Handler(Looper.getMainLooper())
                )
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                // Resuming with the exception makes invoke rethrow it, so nothing is saved when
                // the request is rejected.
                cont.resumeWithException(e)
            }
        }

        SunHelpers.saveBitmap(fragment.requireActivity(), bitmap, LocalDate.now())
    }

}
