/*
 * Draws a row of twelve evenly spaced vertical ticks, with the first tick using its own length.
 * The view's width is the styled unit width times sixty, passed through CoordinateFormatter.round.
 * Attributes are read once in the constructor. onMeasure fixes the width and takes the height from
 * the parent's spec.
 */
package com.pribenix.renverix.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.pribenix.app.renverix.R
import app.helpers.CoordinateFormatter

class DayView : View {

    private val unitCount: Int = 60
    private var unitWidth: Float = 2f
    private var topLineLength: Float = 20f
    private var lineLength: Float = 20f
    private var lineColor: Int = Color.WHITE
    private val linePaint: Paint

    constructor(
        context: Context, attrs: AttributeSet,
    ) : super(context, attrs) {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.DayView, 0, 0
        )
        try {
            // Attributes are read by styleable index; the 8f fallbacks replace the 20f field
            // defaults when an attribute is absent.
            unitWidth = a.getDimension(3, 2f)
            topLineLength = a.getDimension(0, 8f)
            lineLength = a.getDimension(1, 8f)
            lineColor = a.getColor(2, Color.WHITE)
        } finally {
            a.recycle()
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
        val count = 12
        val segment = canvas.width.toFloat() / count
        val halfStroke = strokeWidth / 2
        repeat(count) {
            // Half the stroke is added so the first tick is not half clipped at x = 0. With
            // unitWidth 2 the view is 120 px wide, segment is 10, and ticks fall at x = 1, 11,
            // ..., 111.
            val x = it * segment + halfStroke
            if (it ==0) {
                canvas.drawLine(x, 0f, x, topLineLength, linePaint)
            } else {
                canvas.drawLine(x, 0f, x, lineLength, linePaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = CoordinateFormatter.round(unitWidth * unitCount).toInt()
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(
            width, height
        )
    }
}
