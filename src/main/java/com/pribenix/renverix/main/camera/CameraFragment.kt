/*
 * Shows a live back-camera preview and turns accelerometer and magnetometer readings into a device
 * rotation. That rotation is combined with a sun-path calculation for the selected place, date and
 * time. Once the view is laid out, setUpCamera fetches the camera provider and bindCameraUseCases
 * binds a preview whose aspect ratio is closest to the screen's, storing lens and sensor
 * characteristics in cameraInfo. Sensor listeners registered in onStart and removed in onStop feed
 * low-pass filtered gravity and geomagnetic vectors to recalculateSunPath, which writes a
 * SunPathData to the shared view model's combinedState. View-model observers and click listeners
 * set up in onCreateView hand their values to CameraCallback and CameraClickHandler, each built
 * with a small integer.
 */
package com.pribenix.renverix.main.camera

import android.content.Context
import android.location.Location
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.OptIn
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.camera2.interop.ExperimentalCamera2Interop
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.concurrent.futures.await
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import app.renverix.support.CameraInfo
import app.renverix.support.CameraPermissions
import app.renverix.support.SunPathData
import app.renverix.support.CameraCallback
import app.renverix.support.CameraClickHandler
import com.pribenix.app.renverix.R
import com.pribenix.app.renverix.databinding.CameraUiContainerBinding
import com.pribenix.app.renverix.databinding.FragmentCameraBinding
import com.pribenix.renverix.lib.SpaCalculator
import com.google.android.gms.maps.model.LatLng
import app.calendar.DateChangeListener
import app.calendar.DateTimeSelectFragment
import kotlinx.coroutines.launch
import app.sunpath.TimecardData
import org.apache.commons.math3.linear.LUDecomposition
import org.apache.commons.math3.linear.MatrixUtils
import app.purchase.PurchaseInterface
import app.sun.SunDefaults
import app.sun.SunHelpers
import app.dorderio.handlers.SunViewModel
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CameraFragment : Fragment(), SensorEventListener {

    private var _binding: FragmentCameraBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this getter throws.
     */
    val binding: FragmentCameraBinding
        get() = _binding!!
    private var ui: CameraUiContainerBinding? = null

    /**
     * Filled by bindCameraUseCases only when focal length, physical sensor size and pre-correction
     * array size are all present; otherwise it keeps its earlier value, null at first.
     */
    var cameraInfo: CameraInfo? = null

    var listener: PurchaseInterface? = null

    val viewModel: SunViewModel by activityViewModels()

    private lateinit var sensorManager: SensorManager

    /**
     * The Preview use case, rebuilt on every bindCameraUseCases call; its resolutionInfo is read
     * after binding to size cameraInfo.
     */
    var camera: Preview? = null

    private var boundCamera: Camera? = null

    private var cameraProvider: ProcessCameraProvider? = null

    private lateinit var cameraExecutor: ExecutorService

    /**
     * Raw copies of the latest sensor samples; gravity and geomagnetic below hold the smoothed
     * values that recalculateSunPath actually uses.
     */
    private val accelerometerReading = FloatArray(3)
    private val magnetometerReading = FloatArray(3)
    private var gravity = FloatArray(3)
    private var geomagnetic = FloatArray(3)

    /**
     * Row-major 3x3 device rotation filled by SensorManager.getRotationMatrix; orientation
     * receives azimuth, pitch and roll in radians.
     */
    private val rotationMatrix = FloatArray(9)
    private val orientation = FloatArray(3)

    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK

    /**
     * Start at the moment the fragment is created; recalculateSunPath combines them into the
     * LocalDateTime it passes to SpaCalculator.
     */
    var currentTime: LocalTime = LocalTime.now()
    var currentDate: LocalDate = LocalDate.now()
    /**
     * Smoothing weight for the low-pass filter in onSensorTick's callers: each new sample moves
     * the filtered value 10% of the way towards the reading.
     */
    private val alpha = 0.1f

    /**
     * Suspends until the provider future completes, so it must run in a coroutine; it is launched
     * from onViewCreated after the preview view is attached.
     */
    suspend fun setUpCamera() {
        cameraProvider = ProcessCameraProvider.getInstance(requireContext()).await()
        if (cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) == true) {
            lensFacing = CameraSelector.LENS_FACING_BACK
            bindCameraUseCases()
        } else {
            // This throw sits outside bindCameraUseCases' try, so a device without a back camera
            // fails the launching coroutine.
            throw IllegalStateException("Back are unavailable")
        }
    }


    @OptIn(ExperimentalCamera2Interop::class)
    private fun bindCameraUseCases() {
        // Example: 2400x1080 bounds give 2400/1080 = 2.22; its distance to 16/9 (0.44) is smaller
        // than to 4/3 (0.89), so 16:9 is chosen. 1600x1200 gives 1.33 and picks 4:3.
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(requireActivity()).bounds
        Log.d(TAG, "Screen metrics: ${metrics.width()} x ${metrics.height()}")

        val screenAspectRatio = max(metrics.width(), metrics.height()).toDouble() / min(metrics.width(), metrics.height())
        // 屏幕的比例
        val ratio = if (abs(screenAspectRatio - 4.0 / 3.0) <= abs(screenAspectRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
        Log.d(TAG, "Preview aspect ratio: $ratio")
        // 屏幕方向
        val rotation = binding.viewFinder.display.rotation
        binding.viewFinder.scaleType = PreviewView.ScaleType.FILL_CENTER

        // Runs outside the try, so a call from onConfigurationChanged before setUpCamera has
        // stored the provider throws here.
        val lock = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        camera = Preview.Builder()
            .setTargetAspectRatio(ratio)
            .setTargetRotation(rotation)
            .build()
        // Unbinding all earlier use cases lets a rebind after a configuration change start from a
        // clean provider; the old camera's state observers are removed so only one observer stays
        // attached.
        lock.unbindAll()
        boundCamera?.let {
            it.cameraInfo.cameraState.removeObservers(viewLifecycleOwner)
        }
        try {
            boundCamera = lock.bindToLifecycle(this, cameraSelector, camera)
            camera?.setSurfaceProvider(binding.viewFinder.surfaceProvider)
            // The state observer is tied to the view lifecycle, so it stops with the view even
            // though the camera itself is bound to the fragment's lifecycle.
            boundCamera?.cameraInfo!!.cameraState.observe(viewLifecycleOwner) { state ->
                Log.d(TAG, "Camera state: ${state.type}")
                CameraCallback(this, 0).invoke(state)
            }
            boundCamera?.let {
                val camera2Info = Camera2CameraInfo.from(it.cameraInfo)
                // last() takes the final entry of the available focal lengths; an empty array
                // would throw, and the catch below logs it instead of crashing.
                val focalLength = camera2Info
                    .getCameraCharacteristic(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.last()
                Log.i("Focal Length", focalLength.toString())
                val sensorSize = camera2Info.getCameraCharacteristic(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
                Log.i("Sensor Size", "w: ${sensorSize?.width}, h: ${sensorSize?.height}")
                val activeArray = camera2Info
                    .getCameraCharacteristic(CameraCharacteristics.SENSOR_INFO_PRE_CORRECTION_ACTIVE_ARRAY_SIZE)
                Log.i("Sensor Resolution", "w: ${activeArray?.width()}, h: ${activeArray?.height()}")
                // Resolution is read after binding because CameraX settles the actual output size
                // only then.
                val resolution = camera!!.resolutionInfo!!.resolution
                Log.i("cameraResolution", "w: ${resolution.width}, h: ${resolution.height}")
                if (focalLength != null && sensorSize != null && activeArray != null) {
                    cameraInfo = CameraInfo(
                        focalLength,
                        sensorSize,
                        Size(activeArray.width(), activeArray.height()),
                        resolution
                    )
                } else {
                    // With any characteristic missing, the user is alerted and cameraInfo is not
                    // replaced.
                    context?.let { ctx ->
                        SunHelpers.showAlert(
                            ctx,
                            getString(R.string.app_name),
                            getString(R.string.err_invalid_camera_info),
                        )
                    }
                }
            }
            boundCamera?.cameraInfo?.zoomState?.value?.zoomRatio
        } catch (e: Exception) {
            Log.e(TAG, "Use case binding failed", e)
        }
    }

    private fun onSensorTick(measurements: FloatArray, lastMeasurements: FloatArray) {
        // Copies exactly lastMeasurements.size values, three for both sensors here, so any extra
        // entries in event.values are ignored.
        System.arraycopy(measurements, 0, lastMeasurements, 0, lastMeasurements.size)
    }

    /**
     * Called on every accelerometer or magnetometer tick, so it must stay cheap enough for
     * SENSOR_DELAY_UI rates.
     */
    private fun recalculateSunPath() {
        // Returns false when the inputs cannot form a rotation, for example before both filtered
        // vectors have data; then nothing is published.
        val ok = SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)
        SensorManager.getOrientation(rotationMatrix, orientation)
        if (ok) {
            val values = rotationMatrix.map { it.toDouble() }
            // The nine floats are split into three rows of three, matching the row-major layout
            // getRotationMatrix writes.
            val matrix = MatrixUtils.createRealMatrix(
                arrayOf(
                    values.slice(0..2).toDoubleArray(),
                    values.slice(3..5).toDoubleArray(),
                    values.slice(6..8).toDoubleArray()
                )
            )
            // inverse of the device rotation matrix
            val inverse = LUDecomposition(matrix).solver.inverse
            // No place selected means no sun-path update; the view model keeps its last
            // combinedState.
            viewModel.selectedPlace.value?.run {
                // Two calculations for the same instant and location differ only in the final
                // flag; only the first result is required for publishing.
                val sunPath = SpaCalculator.calculateSunPath(LocalDateTime.of(currentDate, currentTime), LatLng(this.latitude, this.longitude), true)
                val currentPosition = SpaCalculator.calculateSunPath(LocalDateTime.of(currentDate, currentTime), LatLng(this.latitude, this.longitude), false)
                sunPath?.run {
                    // Without a device fix, the place stands in for it (magnetic declination).
                    viewModel.combinedState.value = SunPathData((viewModel.lastLocation.value ?: Location("place").apply { latitude = location.latitude; longitude = location.longitude }), this, currentPosition, inverse)
                }
            }

        }
    }

    /**
     * Reads selectedPlace once, so the rise/set timecard reflects the place present when the view
     * was created and uses today's date rather than currentDate.
     */
    private fun setupClicks() {
        ui?.btnBack?.setOnClickListener {
            // Both sensor-accuracy views share one handler built with the same integer, so either
            // tap behaves the same.
            CameraClickHandler(this, 0).onClick(it)
        }
        val sensorAccuracyClick = View.OnClickListener {
            CameraClickHandler(this, 1).onClick(it)
        }
        ui?.tvSensorAccuracy?.setOnClickListener(sensorAccuracyClick)
        ui?.imageSensorAccuracyWarning?.setOnClickListener(sensorAccuracyClick)
        viewModel.selectedPlace.value?.let {
            val sunriseAndSunset = SpaCalculator.sunRiseSet(LocalDateTime.now(), it.toLatLng())
            sunriseAndSunset?.let { times ->
                val timecard = TimecardData(LocalDate.now(), times.first, times.second, viewModel.placeTimeZone.value)
                ui?.riseSetTimecard?.showSunTimes(timecard)
            }
        }
        ui?.cameraCaptureButton?.setOnClickListener {
            Log.d(TAG, "Capture button clicked")
            CameraClickHandler(this, 2).onClick(it)
        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only DateChangeListener is required. PurchaseInterface is optional; without it,
        // listener stays null and the purchase clicks do nothing.
        if (context is DateChangeListener) {
            (context as? PurchaseInterface)?.let { listener = it }
        } else {
            throw RuntimeException("DateChangeListener must be implemented.")
        }
    }


    /**
     * Rebinds so the preview picks up the new rotation and aspect ratio from the current window
     * metrics.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        bindCameraUseCases()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Any earlier UI container is removed before a new one is inflated into the fresh root,
        // keeping a single overlay.
        _binding = FragmentCameraBinding.inflate(inflater, container, false)

        ui?.root?.let(binding.root::removeView)
        ui = CameraUiContainerBinding.inflate(LayoutInflater.from(requireContext()), binding.root, true)

        setupClicks()


        // The date/time picker is added as a child fragment into its container with an "agr-view"
        // argument of 2.
        childFragmentManager.beginTransaction().run {
            add(R.id.fl_data_time_select_container, DateTimeSelectFragment().also {
                it.arguments = Bundle().apply {
                    putInt("agr-view", 2)
                }
            })
            commit()
        }

        // Assigned here, before onStart, which relies on this lateinit when registering listeners.
        sensorManager = requireActivity().getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // Each update of combinedState, including those written by recalculateSunPath, is passed
        // on to CameraCallback.
        viewModel.combinedState.observe(viewLifecycleOwner) {
            Log.d("CameraFragment", "combinedState: $it")
            CameraCallback(this, 1).invoke(it)
        }

        viewModel.sunPathSource.observe(viewLifecycleOwner) {
            Log.d("CameraFragment", "sunPathSource: $it")
        }

        viewModel.trackingDataSource.observe(viewLifecycleOwner) {
            Log.d("CameraFragment", "trackingSource: $it")
        }
        viewModel.sunriseSource.observe(viewLifecycleOwner) {
            Log.d("CameraFragment", "sunriseSource: $it")
        }
        // With no PurchaseInterface host, listener is null and this click does nothing.
        binding.includePurchase.btnPurchase.setOnClickListener {
            listener?.startPurchase()
        }

        viewModel.sunsetSource.observe(viewLifecycleOwner) {
            Log.d("CameraFragment", "sunsetSource: $it")
        }

        viewModel.placeName.observe(viewLifecycleOwner) {
            binding.tvLocationDisplay.text = it
            Log.d("CameraFragment", "name : $it")
        }

        viewModel.mapType.observe(viewLifecycleOwner) {
            Log.d("CameraFragment", "type : $it")
        }
        // Each observed value is passed on to a CameraCallback built with its own integer; all
        // stop with the view lifecycle.
        viewModel.mapViewMode.observe(viewLifecycleOwner) { CameraCallback(this, 8).invoke(it) }
        viewModel.inAppProductDetails.observe(viewLifecycleOwner) { CameraCallback(this, 5).invoke(it) }
        viewModel.subscriptionProductDetails.observe(viewLifecycleOwner) { CameraCallback(this, 6).invoke(it) }
        viewModel.combinedProductDetails.observe(viewLifecycleOwner) { CameraCallback(this, 7).invoke(it) }
        viewModel.selectedPlace.observe(viewLifecycleOwner) { CameraCallback(this, 4).invoke(it) }
        viewModel.secondaryTime.observe(viewLifecycleOwner) { CameraCallback(this, 2).invoke(it) }
        viewModel.secondaryDate.observe(viewLifecycleOwner) { CameraCallback(this, 3).invoke(it) }
        binding.includePurchase.resolveButton.setOnClickListener(CameraClickHandler(this, 3))
        // The overlay only ever shows for the trial's date lock.
        binding.includePurchase.premiumText.text = getString(R.string.premium_feature_1_des)
        binding.includePurchase.errorText.text = getString(R.string.unpaid_date_lock_error_resolution)

        viewModel.dateTime.observe(viewLifecycleOwner) {
            Log.d("CameraFragment", "dateTime : $it")
        }


        // Tied to viewLifecycleOwner, so the back callback is removed with the view and not added
        // twice on recreation.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().navigateUp()
            }
        })

        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new executor per view; onDestroyView shuts it down.
        cameraExecutor = Executors.newSingleThreadExecutor()
        WindowInfoTracker.getOrCreate(view.context)
        // Posting waits until viewFinder is attached, so its display is available for
        // bindCameraUseCases.
        // The view's scope drops the binding when the view is destroyed first.
        val viewScope = viewLifecycleOwner.lifecycleScope
        binding.viewFinder.post {
            viewScope.launch {
                setUpCamera()
            }
        }
    }

    override fun onDestroyView() {
        // Clearing the binding before super releases view references; any later binding access
        // throws.
        _binding = null
        super.onDestroyView()
        cameraExecutor.shutdown()
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        // Checked on every resume, so returning without the first listed permission navigates to
        // the permission screen again.
        if (ContextCompat.checkSelfPermission(context, CameraPermissions.PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            val navController = findNavController()
            navController.navigate(R.id.action_nav_camera_to_nav_camera_permission)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // low-pass filter on the raw readings
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            onSensorTick(event.values, accelerometerReading)
            for (i in accelerometerReading.indices) {
                gravity[i] = (accelerometerReading[i] - gravity[i]) * alpha + gravity[i]
            }
            recalculateSunPath()
        } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            onSensorTick(event.values, magnetometerReading)
            for (i in magnetometerReading.indices) {
                geomagnetic[i] = (magnetometerReading[i] - geomagnetic[i]) * alpha + geomagnetic[i]
            }
            recalculateSunPath()
        }


    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            Log.d("Sensor Accuracy", accuracy.toString())
            // Accuracy 0 to 2 (unreliable, low, medium) shows the calibration prompt; only
            // SENSOR_STATUS_ACCURACY_HIGH (3) hides it.
            ui?.containerSensorCalibration?.visibility = if (accuracy <= 2) View.VISIBLE else View.GONE
            // An accuracy with no entry in STATUS_COLORS yields an empty label rather than a
            // failure.
            val info = SunDefaults.STATUS_COLORS[accuracy]?.let { getString(it.first) }.orEmpty()
            ui?.tvSensorAccuracy?.text = getString(R.string.sensor_accuracy_calibration_required, info)
        }
    }

    override fun onStart() {
        super.onStart()
        // A missing sensor is simply not registered; without both sensors, getRotationMatrix never
        // succeeds and no sun path is published.
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.also { accelerometer ->
            sensorManager.registerListener(
                this,
                accelerometer,
                SensorManager.SENSOR_DELAY_UI,
                SensorManager.SENSOR_DELAY_UI
            )
        }
        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.also { magneticField ->
            sensorManager.registerListener(
                this,
                magneticField,
                SensorManager.SENSOR_DELAY_UI,
                SensorManager.SENSOR_DELAY_UI
            )
        }
        Log.d("Sensor", "Register Listener")
    }

    override fun onStop() {
        super.onStop()
        // Removes this listener from every sensor it was registered for, stopping updates while
        // the fragment is not visible.
        sensorManager.unregisterListener(this)
        Log.d("Sensor", "Unregister Listener")
    }

    companion object {
        private const val TAG = "CameraXBasic"
        const val ZERO = 0

    }

}
