/*
 * Draws five evenly spaced vertical ticks across a width of unit width times day count, with the
 * first tick using the top line length. dayCount starts from a styled attribute (default 10).
 * setMonth replaces it with the real month length, then asks for a redraw and a new measure, so
 * the width follows the month.
 */
package com.pribenix.renverix.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.pribenix.app.renverix.R
import app.helpers.CoordinateFormatter
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class MonthView : View {

    private var unitWidth: Float = 2f
    private var topLineLength: Float = 20f
    private var lineLength: Float = 20f
    private var lineColor: Int = Color.WHITE
    private val linePaint: Paint
    private var dayCount: Int = 30

    constructor(
        context: Context, attrs: AttributeSet,
    ) : super(context, attrs) {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.MonthView, 0, 0
        )
        try {
            // Read by styleable index; absent attributes use these fallbacks, not the field
            // initializers.
            dayCount = a.getInteger(1, 10)
            unitWidth = a.getDimension(2, 2f)
            topLineLength = a.getDimension(3, 8f)
            lineLength = a.getDimension(4, 8f)
            lineColor = a.getColor(0, Color.WHITE)
        } finally {
            a.recycle()
        }
        val textPaint = TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.LEFT
            textSize = 20f
        }
        linePaint = Paint().apply {
            color = lineColor
            strokeWidth = 2f // measured in pixels
            style = Paint.Style.STROKE
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = canvas.width
        val topLineLength: Float = this.topLineLength
        val lineLength: Float = this.lineLength
        val strokeWidth = linePaint.strokeWidth
        val count = 5
        val segment = canvas.width.toFloat() / count
        val halfStroke = strokeWidth / 2
        repeat(count) {
            // For a 29-day February with unitWidth 2, the width is 58 px and segment is 11.6, so
            // ticks fall at x = 1, 12.6, 24.2, 35.8 and 47.4.
            val x = it * segment + halfStroke
            if (it ==0) {
                canvas.drawLine(x, 0f, x, topLineLength, linePaint)
            } else {
                canvas.drawLine(x, 0f, x, lineLength, linePaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val width = CoordinateFormatter.round(unitWidth * dayCount).toInt()
        setMeasuredDimension(width, height)
    }

    fun setMonth(localDate: LocalDate) {
        localDate.month.length(localDate.isLeapYear)
        // lengthOfMonth accounts for leap years, so February gives 28 or 29.
        dayCount = localDate.lengthOfMonth()
        val formatter = DateTimeFormatter.ofPattern("MMM")
        localDate.format(formatter)
        // requestLayout is needed besides invalidate because the width depends on dayCount, and
        // only onMeasure recomputes it.
        invalidate()
        requestLayout()
    }

}
