/*
 * Copies the activity's decor view pixels into a new bitmap through PixelCopy, suspending while
 * ScreenshotCallback holds the continuation and bitmap, then stores the resumed bitmap in the view
 * model's screenshot value.
 */
package app.dorderio.handlers

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import com.pribenix.renverix.main.DordeRioActivity
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Captures a screenshot of the main activity window using PixelCopy and posts the
 * resulting bitmap to the view model's screenshot holder.
 */
class CaptureScreenshotTask(private val activity: DordeRioActivity) {
    suspend fun run() {
        val decorView = activity.window.decorView
        val bitmap = suspendCoroutine<Bitmap> { cont ->
            val window = activity.window ?: return@suspendCoroutine
            // The bitmap takes the decor view's size, so a view with zero width or height makes
            // createBitmap throw before any copy is requested.
            val bmp = Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888)
            val loc = IntArray(2)
            decorView.getLocationInWindow(loc)
            try {
                PixelCopy.request(
                    window,
                    android.graphics.Rect(
                        loc[0], loc[1], loc[0] + decorView.width, loc[1] + decorView.height
                    ),
                    bmp,
                    ScreenshotCallback(cont, bmp),
                    Handler(Looper.getMainLooper())
                )
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                // Resuming with the exception makes run throw, so the screenshot value keeps its
                // previous bitmap.
                cont.resumeWithException(e)
            }
        }
        activity.viewModel.screenshot.value = bitmap
    }
}
