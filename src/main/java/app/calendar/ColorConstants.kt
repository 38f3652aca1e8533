package app.calendar

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.pribenix.renverix.lib.SpaOutput
import kotlin.math.cos
import kotlin.math.sin

/**
 * Colours and paints of the sun path diagram (home screen) and the sun on the camera. The diagram
 * paints start with the colours of the normal map; HomeFragmentObserver recolours them per map type.
 */
object ColorConstants {
    val sunColor: Int = Color.rgb(0xFF, 0xC1, 0x07)

    /** The sun icon as a bitmap, made once by the first render. */
    var sunBitmap: Bitmap? = null

    private fun paint(color: Int, style: Paint.Style = Paint.Style.FILL, width: Float = 0f, text: Float = 0f) =
        Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.color = color
            it.style = style
            it.strokeWidth = width
            if (text > 0f) it.textSize = text
        }

    /** Background circle (horizon) and the N-S, E-W axes. */
    val sunPaint = paint(Color.RED, Paint.Style.STROKE, 3f)
    val textPaint = paint(Color.BLACK, text = 36f)
    val linePaint = paint(Color.BLUE, Paint.Style.STROKE, 5f)
    val timeTextPaint = paint(Color.DKGRAY, text = 28f)
    val dotPaint = paint(sunColor)
    val markerPaint = paint(Color.rgb(0xFF, 0x57, 0x22), Paint.Style.STROKE, 4f)
    val bitmapPaint = paint(Color.WHITE).also { it.colorFilter = PorterDuffColorFilter(sunColor, PorterDuff.Mode.SRC_IN) }
    val labelPaint = paint(Color.BLACK, text = 32f)
    val pathPaint = paint(Color.BLUE, Paint.Style.STROKE, 5f)
    val risePaint = paint(Color.RED, Paint.Style.STROKE, 4f)
    val arcPaint = paint(Color.BLUE, Paint.Style.STROKE, 3f)
    val setPaint = paint(Color.RED, Paint.Style.STROKE, 4f)
    val iconPaint = paint(Color.WHITE).also { it.colorFilter = PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN) }
    val directionPaint = paint(Color.BLUE, Paint.Style.STROKE, 3f)

    /**
     * Polar plot of a sun position on a width x height diagram, seen from above with north up:
     * the place at the centre, the horizon on the circle of radius 0.4 * width, the distance from
     * the centre proportional to the zenith angle (below the horizon: outside the circle), east on
     * the right.
     */
    fun toScreenPoint(spa: SpaOutput, width: Int, height: Int): PointF {
        val r = width * 0.4 * spa.zenith / 90.0
        val azimuth = Math.toRadians(spa.azimuth)
        return PointF((width * 0.5 + r * sin(azimuth)).toFloat(), (height * 0.5 - r * cos(azimuth)).toFloat())
    }
}
