/*
 * Draws a sky grid, the day's sun path and the current sun position over the camera image. On each
 * draw, world directions (azimuth and zenith in radians) go through CameraUtils.toCameraDirection
 * with rotationMatrix and userLocation. Only directions in front of the camera (zenith above π/2)
 * are kept. Those are projected to pixels with a pinhole model built from cameraInfo's sensor
 * size, preview size and focal length. Grid lines come from SunSurfaceLambda once, lazily, while
 * sun data is read from daySunPath and daySunCurrentPosition every frame, and setting these fields
 * does not itself trigger a redraw.
 */
package com.pribenix.renverix.main.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.hardware.GeomagneticField
import android.location.Location
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SizeF
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.pribenix.app.renverix.R
import java.time.format.DateTimeFormatter
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.tan
import org.apache.commons.math3.linear.MatrixUtils
import org.apache.commons.math3.linear.RealMatrix
import model.DaySunPath
import model.SunPathEntry
import app.renverix.support.AngleRangeSupplier
import app.renverix.support.CameraInfo
import app.renverix.support.DirectionVector
import app.renverix.support.SunSurfaceLambda
import app.calendar.ColorConstants
import util.CameraUtils

class SunSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs, 0) {

    /**
     * onDraw draws nothing until it is set.
     */
    lateinit var cameraInfo: CameraInfo
    var directionVector: DirectionVector? = null
    var daySunPath: DaySunPath? = null
    var daySunCurrentPosition: DaySunPath? = null
    var userLocation: Location? = null

    private val linePaint = Paint().apply {
        color = Color.LTGRAY
        strokeWidth = 4f
        style = Paint.Style.FILL
    }

    private val horizonLinePaint = Paint().apply {
        color = Color.RED
        strokeWidth = 4f
        style = Paint.Style.FILL
    }

    private val northLinePaint = Paint().apply {
        color = Color.BLUE
        strokeWidth = 8f
        style = Paint.Style.FILL
    }

    private val pathPaint = Paint().apply {
        color = Color.YELLOW
        strokeWidth = 16f
        style = Paint.Style.FILL
    }

    var hourTextPaint = TextPaint().apply {
        flags = Paint.ANTI_ALIAS_FLAG
        textAlign = Paint.Align.LEFT
        color = Color.YELLOW
        style = Paint.Style.FILL
        textSize = 50f
    }

    private val sunPaint = Paint().apply {
        color = ColorConstants.sunColor
        strokeWidth = 4f
        style = Paint.Style.FILL
    }

    /**
     * Starts zero-filled and is replaced from outside. Every drawn direction passes through it, so
     * drawing before it is assigned uses that zero matrix.
     */
    var rotationMatrix: RealMatrix = MatrixUtils.createRealMatrix(3, 3)

    /**
     * Position of 90 in the elevation list, or -1 if absent, in which case no elevation line gets
     * the horizon paint.
     */
    private val indexOfHorizontal: Int by lazy {
        elevationArray.indexOf(90)
    }

    /**
     * Position of 0 in the azimuth progression, or -1 if absent, in which case no azimuth line
     * gets the north paint.
     */
    private val indexOfNorth: Int by lazy {
        azimuthArray.indexOf(0)
    }

    private val elevationArray: List<Int> by lazy {

        AngleRangeSupplier.ELEVATIONS
    }

    private val azimuthArray: IntProgression by lazy {
        AngleRangeSupplier.AZIMUTHS
    }

    private val azimuthLinePointsPerCircle: IntProgression by lazy {
        AngleRangeSupplier.AZIMUTH_LINE_POINTS
    }

    // Lines of constant elevation, as direction vectors.
    private val elevationLines: List<List<DirectionVector>> by lazy {

        // Computed on first access from onDraw and kept for the view's lifetime, so later changes
        // are not picked up.
        val elevationCirclePoints = SunSurfaceLambda(this, 1).computePaths()

        elevationCirclePoints
    }

    private val azimuthLines: List<List<DirectionVector>> by lazy {

        val azimuthLinePoints = SunSurfaceLambda(this, 0).computePaths()

        azimuthLinePoints
    }

    // Projects a camera-relative direction onto canvas coordinates.
    fun projectToScreen(
        cameraInfo: CameraInfo, directionVector: DirectionVector, canvasWidth: Int, canvasHeight: Int
    ): Point {
        val sensorHeight = cameraInfo.sensorSize.height
        val sensorWidth = cameraInfo.sensorSize.width
        // The preview size is in sensor (landscape) orientation; the screen is portrait.
        val frameWidth = cameraInfo.previewSize.height
        val frameHeight = cameraInfo.previewSize.width
        val frameAspect = frameHeight.toFloat() / frameWidth
        // Crops the sensor to the portrait frame's aspect. Example: a 6.4×4.8 sensor with a
        // 1920×1080 preview gives frameWidth 1080, frameHeight 1920 and frameAspect ≈1.78, which
        // is above 1.33. The visible sensor is then 3.6 wide and 6.4 high, and both pixel scales
        // below come to 300 per sensor unit.
        val visibleSensor = if (frameAspect > sensorWidth / sensorHeight) {
            SizeF(sensorWidth / frameAspect, sensorWidth)
        } else {
            SizeF(sensorHeight, frameAspect * sensorHeight)
        }
        GeomagneticField(
            (daySunPath?.location?.latitude ?: 0f).toFloat(),
            (daySunPath?.location?.longitude ?: 0f).toFloat(),
            0f,
            System.currentTimeMillis()
        )
        val pixelsPerSensorWidth = frameWidth / visibleSensor.width
        val pixelsPerSensorHeight = frameHeight / visibleSensor.height
        // Pinhole radius on the sensor. Callers only pass zenith above π/2, where tan is negative,
        // so the sign flip makes the distance positive. Zenith 135° gives tan −1 and a distance of
        // one focal length, while zenith π gives 0, the frame centre.
        val distance = -(tan(directionVector.zenith) * cameraInfo.focalLength)
        val azimuth = directionVector.azimuth
        // With x from sine and y from cosine, azimuth 0 points up the screen and π/2 points right.
        val x = sin(azimuth) * distance
        val y = cos(azimuth) * distance
        val scaleX = canvasWidth.toDouble() / frameWidth
        val scaleY = canvasHeight.toDouble() / frameHeight
        min(scaleY, scaleX)
        // Canvas y grows downward, so y is subtracted from the vertical centre. Each axis is
        // scaled separately from frame pixels to canvas pixels.
        return Point(
            (pixelsPerSensorWidth * x * scaleX + canvasWidth / 2.0).toInt(),
            (canvasHeight / 2.0 - pixelsPerSensorHeight * y * scaleY).toInt()
        )
    }

    /**
     * Converts world directions to camera directions and drops those behind the image plane, then
     * projects the rest and joins them in order. Hidden points are removed before pairing, so
     * visible points on either side of a gap are joined by one straight segment.
     */
    fun drawPolyline(
        canvas: Canvas, items: List<DirectionVector>, canvasWidth: Int, canvasHeight: Int, linePaint: Paint
    ) {
        val dots =
            items.map { CameraUtils.toCameraDirection(rotationMatrix, it, userLocation) }
        val visibleDots = dots.filter { it.zenith > Math.PI / 2 }
        val linePoints = ArrayList<Float>()

        val screenDots = visibleDots.map {
            projectToScreen(cameraInfo, it, canvasWidth, canvasHeight)
        }

        // drawLines reads groups of four floats as x0,y0,x1,y1. Each point except the last adds
        // itself and its successor. Three dots give 10 floats and two segments, and the last
        // point's pair completes no segment of its own.
        for ((index, d) in screenDots.withIndex()) {
            linePoints.add(d.x.toFloat())
            linePoints.add(d.y.toFloat())

            if (index < screenDots.size - 1) {
                linePoints.add(screenDots[index + 1].x.toFloat())
                linePoints.add(screenDots[index + 1].y.toFloat())
            }
        }

        canvas.drawLines(
            linePoints.toFloatArray(), linePaint
        )
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Projection needs cameraInfo, so nothing is drawn until it has been assigned.
        if (!this::cameraInfo.isInitialized) return

        // The horizon highlight depends on elevationLines being in the same order as the elevation
        // list, since the index is compared with the position of 90 in that list.
        elevationLines.forEachIndexed { index, elevation ->
            val isAtHorizontal = (index == indexOfHorizontal)
            val paint =
                if (isAtHorizontal) horizonLinePaint else linePaint
            drawPolyline(canvas, elevation, canvas.width, canvas.height, paint)
        }

        // The north highlight likewise depends on azimuthLines following the order of the azimuth
        // progression.
        azimuthLines.forEachIndexed { index, line ->
            val isAtNorth = (index == indexOfNorth)
            val paint =
                if (isAtNorth) northLinePaint else linePaint
            drawPolyline(canvas, line, canvas.width, canvas.height, paint)
        }

        // A null daySunPath yields an empty list, so no path line and no markers are drawn.
        val path: List<SunPathEntry> = daySunPath?.entries ?: emptyList()
        val pathDirectionVector =
            path.map {
                DirectionVector(
                    azimuth = Math.toRadians(it.spaOutput.azimuth),
                    zenith = Math.toRadians(it.spaOutput.zenith)
                )
            }
        drawPolylines(pathDirectionVector, canvas, pathPaint)

        // Each entry is converted again and drawn only if it is in front of the camera. The first
        // and last labels show HH:mm, and the rest show only the hour.
        path.forEachIndexed { index, pathEntry ->
            val directionVector =
                DirectionVector(
                    azimuth = Math.toRadians(pathEntry.spaOutput.azimuth),
                    zenith = Math.toRadians(pathEntry.spaOutput.zenith)
                )
            val deviceVector =
                CameraUtils.toCameraDirection(rotationMatrix, directionVector, userLocation)
            if (deviceVector.zenith > Math.PI / 2.0) {
                val p = projectToScreen(cameraInfo, deviceVector, canvas.width, canvas.height)
                // The tinted icon is stretched into an 80-pixel square centred on the projected
                // point. The label starts 50 pixels right of and below that centre.
                val drawable =
                    context.getDrawable(R.drawable.baseline_wb_sunny_24)?.apply {
                        setTint(context.getColor(R.color.colorPathYellow))
                    }
                val bitmap = drawable?.toBitmap()

                bitmap?.let {
                    canvas.drawBitmap(
                        it,
                        null,
                        RectF(
                            p.x.toFloat() - 40f,
                            p.y.toFloat() - 40f,
                            p.x.toFloat() + 40f,
                            p.y.toFloat() + 40f
                        ),
                        sunPaint
                    )
                }

                canvas.drawText(
                    if (index == 0 || index == path.size - 1) {
                        pathEntry.dateTime.format(DateTimeFormatter.ofPattern("HH:mm"))
                    } else {
                        pathEntry.dateTime.format(DateTimeFormatter.ofPattern("HH"))
                    },
                    p.x.toFloat() + 40f + 10f,
                    p.y.toFloat() + 40f + 10f,
                    hourTextPaint
                )
            }
        }

        daySunCurrentPosition?.let {
            @SuppressLint("SimpleDateFormat") val hourDateFormat =
                DateTimeFormatter.ofPattern("HH:mm")
            val text = it.dateTime.format(hourDateFormat)
            // Only the first entry is used, and an empty entries list makes first() throw.
            val currentDirection = it.entries.first().let { pathEntry ->
                val directionVector =
                    DirectionVector(
                        azimuth = Math.toRadians(pathEntry.spaOutput.azimuth),
                        zenith = Math.toRadians(pathEntry.spaOutput.zenith)
                    )
                val deviceVector =
                    CameraUtils.toCameraDirection(rotationMatrix, directionVector, userLocation)
                deviceVector
            }

            // let is inline, so this return leaves onDraw itself. As this is the last step, no
            // other drawing is skipped.
            if (currentDirection.zenith <= Math.PI / 2.0) {
                return
            }

            val point = projectToScreen(cameraInfo, currentDirection, canvas.width, canvas.height)
            // Tinted with colorSunOnCamera, unlike the path markers, so the current sun stands
            // apart from the hourly ones.
            val drawable = context.getDrawable(R.drawable.baseline_wb_sunny_24)?.apply {
                setTint(context.getColor(R.color.colorSunOnCamera))
            }
            val bitmap = drawable?.toBitmap()

            bitmap?.let {
                canvas.drawBitmap(
                    it,
                    null,
                    RectF(
                        point.x.toFloat() - 40f,
                        point.y.toFloat() - 40f,
                        point.x.toFloat() + 40f,
                        point.y.toFloat() + 40f
                    ),
                    sunPaint
                )
            }

            canvas.drawText(
                text,
                point.x.toFloat() + 40f + 10f,
                point.y.toFloat() + 40f + 10f,
                hourTextPaint
            )
        }
    }

    /**
     * The whole list is wrapped as one chunk, so exactly one polyline is drawn at the canvas size.
     */
    private fun drawPolylines(
        directionVector: List<DirectionVector>,
        canvas: Canvas,
        pathPaint: Paint
    ) {
        val width = canvas.width
        val height = canvas.height

        listOf(directionVector).forEachIndexed { _, chunk ->
            drawPolyline(
                canvas,
                chunk,
                width,
                height,
                pathPaint
            )
        }
    }

    /**
     * Reading any of these forces the view's private lazy angle lists to initialise.
     */
    companion object {
        // The angle lists that SunSurfaceLambda builds the grid lines from.
        fun azimuthArrayOf(view: SunSurfaceView) = view.azimuthArray
        fun elevationArrayOf(view: SunSurfaceView) = view.elevationArray
        fun azimuthLinePointsOf(view: SunSurfaceView) = view.azimuthLinePointsPerCircle
    }
}
