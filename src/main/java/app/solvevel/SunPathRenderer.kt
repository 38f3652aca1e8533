/*
 * Draws the sun path diagram onto a new bitmap of the requested size. It draws a compass circle
 * with cross lines and N/S/E/W labels, then the path as joined segments with a time label and dot
 * per entry. When a current position exists, it adds a line from the center, a sun icon and the
 * time. Screen positions come from ColorConstants.toScreenPoint, and every paint is a shared
 * ColorConstants object. The sun icon bitmap is loaded once and cached there for later calls.
 */
package app.solvevel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import app.calendar.ColorConstants
import app.calendar.SunPosition
import androidx.core.graphics.drawable.toBitmap
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.map.HomeFragment
import java.time.format.DateTimeFormatter
import kotlin.math.cos
import kotlin.math.sin

fun HomeFragment.renderSunPath(sun: DrawSunPathData, width: Int, height: Int): Bitmap {
    val context = requireContext()
    // Loaded only on the first call; later calls reuse the cached bitmap.
    if (ColorConstants.sunBitmap == null) {
        ColorConstants.sunBitmap = context.getDrawable(R.drawable.baseline_wb_sunny_24)?.let {
            it.toBitmap()
        }
    }

    // Create a bitmap to draw on
    val bitmap = Bitmap.createBitmap(
        width, height, Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // Calculate the center and radius of the circle
    val centerX: Double = width * 0.5
    val centerY: Double = height * 0.5
    // The radius is 80% of half the width. For example, a width of 500 gives a radius of 200.
    // Height is not used, so the circle is sized by width alone.
    val radius: Float = width * 0.5f * 0.80f
    // Draw the background circle
    canvas.drawCircle(
        centerX.toFloat(), centerY.toFloat(), radius, ColorConstants.sunPaint
    )

    // Angles run counter-clockwise from the right, and y is subtracted because canvas y grows
    // downward. So 180 degrees gives the left edge, at (centerX - radius, centerY).
    val angleLeft = 180.0
    val leftX = (centerX + radius * cos(Math.toRadians(angleLeft))).toFloat()
    val leftY = (centerY - radius * sin(Math.toRadians(angleLeft))).toFloat()

    val angleRight = 0.0
    val rightX = (centerX + radius * cos(Math.toRadians(angleRight))).toFloat()
    val rightY = (centerY - radius * sin(Math.toRadians(angleRight))).toFloat()

    // 90 degrees gives the top point (centerX, centerY - radius), and 270 degrees gives the
    // bottom.
    val topX = (centerX + radius * cos(Math.toRadians(90.0))).toFloat()
    val topY = (centerY - radius * sin(Math.toRadians(90.0))).toFloat()

    val bottomX = (centerX + radius * cos(Math.toRadians(270.0))).toFloat()
    val bottomY = (centerY - radius * sin(Math.toRadians(270.0))).toFloat()

    canvas.drawLine(
        leftX, leftY, rightX, rightY, ColorConstants.sunPaint
    )

    canvas.drawLine(
        topX, topY, bottomX, bottomY, ColorConstants.sunPaint
    )

    // Draw the north, south, east, and west labels (N, S, E, W)
    val textPaint = ColorConstants.textPaint
    val offset = 15f
    // Measure the size of the text
    val bounds = Rect()
    textPaint.getTextBounds("N", 0, 1, bounds)
    // Each label sits offset pixels outside its point. S is lowered by its text height as well,
    // because text is drawn up from its baseline.
    canvas.drawText("N", topX - bounds.width() / 2, topY - offset, textPaint)
    textPaint.getTextBounds("S", 0, 1, bounds)
    canvas.drawText(
        "S", bottomX - bounds.width() / 2, bottomY + bounds.height() + offset, textPaint
    )
    textPaint.getTextBounds("W", 0, 1, bounds)
    // W is right-aligned to the left point. It is lowered by half its height so it sits roughly
    // centered on the horizontal line.
    canvas.drawText(
        "W", leftX - bounds.width() - offset, leftY + bounds.height() / 2, textPaint
    )
    textPaint.getTextBounds("E", 0, 1, bounds)
    canvas.drawText(
        "E", rightX + offset, rightY + bounds.height() / 2, textPaint
    )

    val sunPath = sun.sunPath
    val sunPathEntries = sunPath.entries

    // One screen point per path entry, in entry order.
    val screenPoints = sunPathEntries.map {
        ColorConstants.toScreenPoint(it.spaOutput, width, height)
    }

    // Inner points are repeated so that each pair of points forms one line segment
    val linePoints = screenPoints.flatMapIndexed { index, point ->
        if (index == 0 || index == screenPoints.size - 1) {
            listOf(point)
        } else {
            listOf(point, point)
        }
    }

    // Define the lines connecting the points
    val points = linePoints.map { listOf(it.x, it.y) }.toList().flatMap { it }

    // drawLines takes four floats per segment, so points.size is the float count. A, B, B, C gives
    // 8 floats, which is 2 segments.
    canvas.drawLines(
        points.toFloatArray(), 0, points.size, ColorConstants.linePaint
    )

    screenPoints.forEachIndexed { index, point ->
        // Draw the current point (day)
        val sunPathEntry = sunPathEntries[index]
        // End points show hours and minutes; inner points show only the hour.
        val text = if (index == 0 || index == screenPoints.size - 1) {
            sunPathEntry.dateTime.format(DateTimeFormatter.ofPattern("HH:mm"))
        } else {
            sunPathEntry.dateTime.format(DateTimeFormatter.ofPattern("HH"))
        }
        val textPaint = ColorConstants.timeTextPaint
        val textBounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        val textHeight = textBounds.height()
        val textWidth = textBounds.width()

        // above or below the horizon?
        val entrySpa = sunPathEntry.spaOutput
        // Only a zenith strictly between 0 and 90 degrees counts as above the horizon; every other
        // value is treated as below.
        val position =
            if (entrySpa.zenith > 0 && entrySpa.zenith < 90) SunPosition.AboveSun else SunPosition.BelowSun
        // Labels sit 20 px from the dot. Text below the dot is also lowered by its height, because
        // drawing starts at the baseline.
        if (position == SunPosition.AboveSun) {
            // SPOT IS ABOVE THE HORIZON. DRAW TEXT ABOVE
            canvas.drawText(
                text, point.x - textWidth * 0.5f, point.y - 20, textPaint
            )
        } else {
            // SPOT IS BELOW THE HORIZON. DRAW TEXT BELOW
            canvas.drawText(
                text, point.x - textWidth * 0.5f, point.y + textHeight + 20, textPaint
            )
        }
        canvas.drawCircle(point.x, point.y, 10f, ColorConstants.dotPaint)
    }

    // Now lets draw the arrow of the sun's position at the given time
    sun.sunPosition?.entries?.firstOrNull()?.also { entry ->
        val spa = entry.spaOutput

        // Only the first entry of the position data is drawn.
        val currentPoint = ColorConstants.toScreenPoint(spa, width, height)

        canvas.drawLine(
            currentPoint.x, currentPoint.y, centerX.toFloat(), centerY.toFloat(), ColorConstants.markerPaint
        )

        // draw the sun
        val xloc = currentPoint.x
        val yloc = currentPoint.y
        val iconSize = 40f
        // iconSize is half the icon's side, so the icon covers 80x80 px centered on the point.
        val left = xloc - iconSize
        val top = yloc - iconSize
        val right = xloc + iconSize
        val bottom = yloc + iconSize
        val dstRect = RectF(left, top, right, bottom)
        canvas.drawBitmap(ColorConstants.sunBitmap!!, null, dstRect, ColorConstants.bitmapPaint)

        // Draw the time at the selected point
        val timeText = entry.dateTime.format(DateTimeFormatter.ofPattern("HH:mm"))
        val textPaint = ColorConstants.labelPaint
        val textBounds = Rect()
        textPaint.getTextBounds(timeText, 0, timeText.length, textBounds)
        // The time is centered horizontally on the point, with its baseline 20 px above the icon's
        // top edge.
        canvas.drawText(
            timeText, xloc - textBounds.width() * 0.5f, top - iconSize / 2, textPaint
        )
    }
    return bitmap
}
