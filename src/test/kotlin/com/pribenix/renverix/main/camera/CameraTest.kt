/*
 * Takes the app from home to the AR camera as a user does and checks each screen on the way,
 * driving sensors, permissions, camera characteristics and the content resolver through
 * Robolectric shadows. start grants location plus any extra permissions, launches home, registers
 * an accelerometer and a magnetometer and selects Greenwich; openCamera adds the tap on the camera
 * button. Drawing is checked by rendering views into bitmaps and counting the pixels of one
 * colour. Tests change the camera characteristics, the camera rationale flag and the thread's
 * exception handler, and restoreDevice resets all three after each test.
 */
package com.pribenix.renverix.main.camera

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.camera.camera2.interop.Camera2CameraInfo
import app.calendar.DateTimeSelectFragment
import app.sunpath.SunPathLocation
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.AppDriver
import com.pribenix.renverix.main.AppDriver.idleUntil
import com.pribenix.renverix.main.DordeRioActivity
import com.pribenix.renverix.widget.SunRiseSetTimeView
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

/** The AR camera as a user reaches it: home's camera button, the permission screen, the camera screen. */
@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: DordeRioActivity
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    private val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
    /**
     * This is a getter rather than a stored value, because activity is only assigned in start;
     * destination works the same way.
     */
    private val sensors get() = shadowOf(activity.getSystemService(SensorManager::class.java))
    private val destination get() = AppDriver.destination(activity)

    /** Starts the app with [granted] permissions and Greenwich selected. */
    private fun start(vararg granted: String) {
        // Location is granted in every test because the home camera button asks for location
        // before anything else, as HomeFragmentTest.cameraButtonNeedsLocationPermission shows.
        AppDriver.grant(ACCESS_FINE_LOCATION, *granted)
        activity = AppDriver.startHome()
        sensors.addSensor(accelerometer)
        sensors.addSensor(magnetometer)
        // A fixed place, so the name and latitude text asserted on the camera screen are known in
        // advance.
        activity.viewModel.selectedPlace.value = SunPathLocation("Greenwich", "g", 51.4779, -0.0015, 15)
        ShadowLooper.idleMainLooper()
    }

    private fun tapCamera() {
        view<View>(R.id.btn_camera).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun openCamera(vararg granted: String) {
        start(*granted)
        tapCamera()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Phone upright in portrait, its camera looking south at the horizon (field 20 µT north, 40 µT down). */
    private fun holdFacingSouth() {
        // Events go in accelerometer and magnetometer pairs, so a listener needing both always has
        // a fresh reading of each.
        repeat(40) {
            // Device y points up in portrait, so gravity reads +9.81 on y and the downward 40 µT
            // reads −40 on y. Device z points out of the screen toward the user, so +20 on z puts
            // north behind the camera, which therefore looks south.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 9.81f, 0f)).build())
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, floatArrayOf(0f, -40f, 20f)).build())
        }
        ShadowLooper.idleMainLooper()
    }

    /**
     * Defaults to the sun surface view; passing camera.binding.root renders the whole screen,
     * purchase overlay included.
     */
    private fun overlayPixels(surface: View = view<SunSurfaceView>(R.id.sun_surface_view)): IntArray {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(surface.width, surface.height, Bitmap.Config.ARGB_8888)
        surface.draw(Canvas(bitmap))
        // Pixels come back row by row, so a point (x, y) is at index y * width + x.
        return IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    }

    /**
     * Sets the secondary date and time, the pair the camera screen draws from, not the map's
     * selected date and time.
     */
    private fun chooseDateTime(date: LocalDate, time: LocalTime) {
        activity.viewModel.secondaryDate.value = date
        activity.viewModel.secondaryTime.value = time
        ShadowLooper.idleMainLooper()
    }

    @After
    fun restoreDevice() {
        // Camera2CameraInfo.characteristics is global, so a test that removes a key must not leak
        // into the next one.
        Camera2CameraInfo.characteristics = Camera2CameraInfo.TYPICAL_PHONE
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, false)
        Thread.currentThread().uncaughtExceptionHandler = null
    }

    @Test
    fun cameraButtonWithCameraGrantedShowsPlaceAndRiseSetCard() {
        openCamera(CAMERA)
        assertEquals(R.id.nav_camera, destination)
        assertEquals("Greenwich", view<TextView>(R.id.tv_location_display).text.toString())
        assertTrue(view<TextView>(R.id.location_text).text.startsWith("Lat: 51.4779"))
        val card = view<SunRiseSetTimeView>(R.id.rise_set_timecard)
        assertTrue(card.riseTimeLabel.isNotBlank() && card.setTimeLabel.isNotBlank())
    }

    @Test
    fun rationaleDialogOffersSettingsOrBack() {
        start()
        // With the rationale flag set, the permission screen explains itself in a dialog before
        // asking.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        tapCamera()
        assertEquals(R.id.nav_camera_permission, destination)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.fromParts("package", app.packageName, null), settings.data)

        // Shown again through the fragment, so the negative button is tested on a fresh dialog.
        AppDriver.screen<PermissionsFragment>(activity).showRationaleDialog()
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.nav_home, destination)
    }

    @Test
    fun withoutCameraPermissionTheSystemIsAskedAndAGrantGoesOn() {
        openCamera()
        assertEquals(R.id.nav_camera_permission, destination)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(CAMERA), request.requestedPermissions.toList())
        AppDriver.grant(CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.nav_camera, destination)
    }

    @Test
    fun aDeniedRequestLeavesThePermissionScreen() {
        openCamera()
        val request = shadowOf(activity).lastRequestedPermission
        // A denial goes back to home rather than staying on the permission screen.
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.nav_home, destination)
    }

    @Test
    fun missingCharacteristicsShowTheInvalidCameraAlert() {
        // This is a typical phone's characteristics minus the physical sensor size, and that one
        // missing key is enough to raise the invalid camera alert.
        Camera2CameraInfo.characteristics = Camera2CameraInfo.TYPICAL_PHONE - CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE
        openCamera(CAMERA)
        val message = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(app.getString(R.string.err_invalid_camera_info), message)
    }

    @Test
    fun sensorsDrawThePathAndTheSunInDaytimeOnly() {
        openCamera(CAMERA)
        // Noon with the phone facing south puts the sun in view. 23:00 on the same day puts it
        // below the horizon while the path stays drawn.
        chooseDateTime(LocalDate.of(2024, 12, 21), LocalTime.of(12, 0))
        holdFacingSouth()
        val noon = overlayPixels()
        // Yellow pixels are the path and colorSunOnCamera pixels are the sun; the thresholds only
        // require that each was drawn.
        assertTrue(noon.count { it == Color.YELLOW } > 100)
        val sun = app.getColor(R.color.colorSunOnCamera)
        assertTrue(noon.count { it == sun } > 20)

        chooseDateTime(LocalDate.of(2024, 12, 21), LocalTime.of(23, 0))
        holdFacingSouth()
        val night = overlayPixels()
        assertTrue(night.count { it == Color.YELLOW } > 100)
        assertEquals(0, night.count { it == sun })
    }

    @Test
    fun lowCompassAccuracyShowsTheBannerWhichOpensCalibration() {
        openCamera(CAMERA)
        val banner = view<View>(R.id.container_sensor_calibration)
        // Accuracy is sent to every registered listener, as the system would do. High keeps the
        // banner hidden and low shows it.
        sensors.listeners.forEach { it.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH) }
        assertEquals(View.GONE, banner.visibility)
        sensors.listeners.forEach { it.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_LOW) }
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(app.getString(R.string.sensor_accuracy_calibration_required, app.getString(R.string.low)),
            view<TextView>(R.id.tv_sensor_accuracy).text.toString())
        view<View>(R.id.tv_sensor_accuracy).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.nav_calibrate, destination)

        // Back on the camera, the banner is tapped before the camera is bound to the new view: no
        // crash, and the camera is bound on the next return.
        val crashes = mutableListOf<Throwable>()
        // Crashes on the main thread are collected instead of ending the test, so the list can be
        // asserted empty later.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        activity.onBackPressedDispatcher.onBackPressed()
        val fragments = AppDriver.host(activity).childFragmentManager
        // Runs main-looper tasks one at a time and stops as soon as the camera fragment has a
        // view, before later work such as binding the camera can run.
        while ((fragments.primaryNavigationFragment as? CameraFragment)?.view == null) shadowOf(activity.mainLooper).runOneTask()
        val camera = fragments.primaryNavigationFragment as CameraFragment
        // The camera object from before leaving; a different object after the next return means
        // the camera was bound again.
        val preview = camera.camera
        view<View>(R.id.tv_sensor_accuracy).performClick()
        fragments.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.nav_calibrate, destination)
        assertEquals(emptyList<Throwable>(), crashes)
        activity.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(camera.camera !== preview)
    }

    @Test
    fun aLockedDateCoversTheCameraUntilOkThenCaptureSavesWithTheDateStamp() {
        openCamera(CAMERA)
        val camera = AppDriver.screen<CameraFragment>(activity)
        val overlay = camera.binding.frameContainerPurchase
        // Scrolls the date strip as a user would, to a date a month ahead and past the trial
        // window.
        camera.childFragmentManager.fragments.filterIsInstance<DateTimeSelectFragment>().single()
            .scrollToDate(LocalDate.now().plusDays(30))
        idleUntil("the purchase overlay") { overlay.visibility == View.VISIBLE }
        holdFacingSouth()
        assertEquals(app.getString(R.string.premium_feature_1_des), camera.binding.includePurchase.premiumText.text.toString())
        assertEquals(app.getString(R.string.unpaid_date_lock_error_resolution), camera.binding.includePurchase.errorText.text.toString())
        // The overlay hides the path and takes the taps meant for the capture button.
        assertEquals(0, overlayPixels(camera.binding.root).count { it == Color.YELLOW })
        val saved = ByteArrayOutputStream()
        // The insert is expected at row 1 of the images table, and whatever is written there lands
        // in saved.
        shadowOf(activity.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), saved)
        // A tap at the button's position, so whatever view is on top receives it; here that is the
        // overlay.
        AppDriver.tap(view(R.id.camera_capture_button))
        assertTrue(shadowOf(activity.contentResolver).insertStatements.isEmpty())

        camera.binding.includePurchase.resolveButton.performClick()
        // Resolve moves the camera's date back to today, which clears the lock.
        idleUntil("today") { activity.viewModel.secondaryDate.value == LocalDate.now() }
        assertEquals(View.GONE, overlay.visibility)
        assertTrue(overlayPixels(camera.binding.root).count { it == Color.YELLOW } > 100)
        AppDriver.tap(view(R.id.camera_capture_button))

        val insert = shadowOf(activity.contentResolver).insertStatements.single()
        // The file name carries today's date in the device's medium localized format.
        val today = LocalDate.now().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
        assertTrue(insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).contains(today))
        assertEquals(app.getString(R.string.sun_path_has_been_saved), ShadowToast.getTextOfLatestToast())
        val image = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())
        assertEquals(view<View>(R.id.view_finder).width, image.width)
        // The date is printed in red in the bottom left corner.
        val stamp = (0 until 200).flatMap { x -> (image.height - 50 until image.height).map { y -> image.getPixel(x, y) } }
        assertTrue(stamp.any { Color.red(it) > 200 && Color.green(it) < 80 && Color.blue(it) < 80 })
    }

    @Test
    fun backReturnsHome() {
        openCamera(CAMERA)
        view<View>(R.id.btn_back).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.nav_home, destination)
    }
}
