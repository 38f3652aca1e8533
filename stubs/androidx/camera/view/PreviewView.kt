// Stand-in for CameraX's PreviewView (androidx.camera:camera-view), a device's camera stream: once a
// bound Preview streams to it, it shows a plain frame, and its bitmap is that frame at the view's
// size. Only the members the app calls.
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class ScaleType { FILL_CENTER }

    var scaleType = ScaleType.FILL_CENTER

    private var streaming = false

    val surfaceProvider = Preview.SurfaceProvider {
        streaming = true
        setBackgroundColor(FRAME_COLOR)
    }

    /** Null until the preview streams or while the view has no size, as on a device. */
    val bitmap: Bitmap?
        get() = if (!streaming || width == 0 || height == 0) null
        else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(FRAME_COLOR) }

    companion object {
        /** The colour of the plain frame (an overcast sky). */
        const val FRAME_COLOR = 0xFF8FA3B8.toInt()
    }
}
