package camera

import android.graphics.Rect
import android.util.Size

/** How a camera output is shown: its size, crop and rotation. */
data class ResolutionInfo(val resolution: Size, val cropRect: Rect, val rotationDegrees: Int)
