package app.dorderio.handlers

import android.graphics.Bitmap
import android.view.PixelCopy
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes [cont] with [bitmap] once PixelCopy has filled it, or with an error naming PixelCopy's
 * result code. The kind names the caller and does not change the outcome.
 */
class ScreenshotCallback(
    private val cont: Continuation<Bitmap>,
    private val bitmap: Bitmap,
    private val kind: Int = 0
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        if (copyResult == PixelCopy.SUCCESS) {
            cont.resume(bitmap)
        } else {
            cont.resumeWithException(IllegalStateException("PixelCopy failed with result $copyResult"))
        }
    }
}
