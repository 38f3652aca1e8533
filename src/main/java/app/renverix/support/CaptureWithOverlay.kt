package app.renverix.support

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import app.sun.SunHelpers
import com.pribenix.renverix.main.camera.CameraFragment
import java.time.LocalDate
import java.time.format.DateTimeFormatter

suspend fun captureWithOverlay(camera: CameraFragment) {
    // paint to draw the date on the captured image
    val paint = TextPaint()
    paint.flags = Paint.ANTI_ALIAS_FLAG
    paint.setTextAlign(Paint.Align.LEFT)
    paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
    paint.setColor(0xFFFF0000.toInt())
    paint.setTextSize(30f)

    val date = camera.viewModel.secondaryDate.value ?: LocalDate.now()

    val cameraView = camera.binding!!.viewFinder
    // get camera frame as bitmap
    val cameraFrame = cameraView.bitmap ?: return

    val sunSurfaceView = camera.binding!!.sunSurfaceView
    // get image overlay as bitmap
    val overlayBitmap = sunSurfaceView.let { surface ->
        Bitmap.createBitmap(surface.width, surface.height, Bitmap.Config.ARGB_8888).apply {
            val canvas = Canvas(this)
            surface.draw(canvas)
        }
    }
    // get a new bitmap to draw the frame with the overlay
    val outputBitmap = Bitmap.createBitmap(overlayBitmap.width, overlayBitmap.height, Bitmap.Config.ARGB_8888)

    val outputCanvas = Canvas(outputBitmap)
    // Identity matrix draws the frame unscaled at top-left, so any part beyond the overlay's size
    // is cut off.
    outputCanvas.drawBitmap(cameraFrame, Matrix(), null)
    // draw the overlay over the frame
    outputCanvas.drawBitmap(overlayBitmap, 0f, 0f, null)
    // recycle the source images, as they are no longer needed
    cameraFrame.recycle()
    // Both sources are recycled only after being drawn; drawing a recycled bitmap would throw.
    overlayBitmap.recycle()

    // draw the date in the bottom left corner
    val dateStr = date.format(DateTimeFormatter.ISO_DATE)
    val textBounds = Rect()
    paint.getTextBounds(dateStr, 0, dateStr.length, textBounds)
    // The y value is the baseline, so the text sits 10px above the bottom plus its own height:
    // height 1000 and text height 22 give a baseline at 968.
    outputCanvas.drawText(
        dateStr,
        10f, outputBitmap.height - textBounds.height() - 10f,
        paint
    )

    // The image is saved only when a location is known; otherwise nothing is stored.
    val place = camera.viewModel.selectedPlace.value
    place?.let {
        // save the captured bitmap
        SunHelpers.saveBitmap(camera.requireActivity(), outputBitmap, date)
    }
}
