/*
 * Runs the sensor-accuracy screen. It inflates and checks its layout, wires the toolbar to
 * navigate up, and registers this fragment for accelerometer and magnetic-field events. Only
 * accuracy changes from the magnetic sensor reach the UI: the accuracy code is looked up in
 * SunDefaults.STATUS_COLORS and sets the label text and colour. Registration happens in
 * onCreateView and again in onStart, and onStop drops all of it. sensorManager is lateinit and set
 * in onCreateView, so the later lifecycle methods depend on that call having run.
 */
package com.pribenix.renverix.main.calibration

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.pribenix.app.renverix.databinding.FragmentCalibrationBinding
import com.google.android.material.appbar.MaterialToolbar
import androidx.navigation.fragment.findNavController
import com.pribenix.app.renverix.R
import app.sun.SunDefaults

class CalibrationFragment: Fragment(), SensorEventListener {
    companion object {
        const val DEFAULT_CODE: Int = 0
    }

    private var binding: FragmentCalibrationBinding? = null
    /**
     * Assigned in onCreateView. onStart and onStop run after it in the fragment lifecycle, so the
     * property is initialised by the time they read it.
     */
    private lateinit var sensorManager: SensorManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_calibration, container, false)

        // Each required child view is looked up; the id of the first missing one is reported
        var missingId = R.id.toolBar
        val toolBar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.toolBar)
        if (toolBar != null) {
            missingId = R.id.tv_sensor_accuracy
            val tvSensorAccuracy = ViewBindings.findChildViewById<TextView>(view, R.id.tv_sensor_accuracy)
            if (tvSensorAccuracy != null) {
                binding = FragmentCalibrationBinding(view as LinearLayout, toolBar, tvSensorAccuracy)

                // navigateUp pops this destination off the navigation back stack.
                binding!!.toolBar.setNavigationOnClickListener { findNavController().navigateUp() }

                sensorManager = requireActivity().getSystemService(Context.SENSOR_SERVICE) as SensorManager

                // getDefaultSensor returns null on devices that lack the sensor, and also then
                // skips registration instead of failing.
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.also { sensor ->
                    sensorManager.registerListener(
                        this,
                        sensor,
                        SensorManager.SENSOR_DELAY_UI,
                        SensorManager.SENSOR_DELAY_UI
                    )
                }

                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.also { sensor ->
                    sensorManager.registerListener(
                        this,
                        sensor,
                        SensorManager.SENSOR_DELAY_UI,
                        SensorManager.SENSOR_DELAY_UI
                    )
                }

                return binding!!.root
            }
        }
        // Reached only when a lookup failed; missingId names the first view that was absent.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // Accuracy changes from the accelerometer fall through and leave the label unchanged.
        if (sensor.type == Sensor.TYPE_MAGNETIC_FIELD)
        {
            SunDefaults.TIME_FORMAT.let {
                // accuracy is a SensorManager SENSOR_STATUS code. Any code with no entry in
                // STATUS_COLORS falls back to the low string in holo red dark.
                val status = SunDefaults.STATUS_COLORS[accuracy] ?: Pair(R.string.low, android.R.color.holo_red_dark)

                return@let SpannableString(this.getString(status.first)).also { sequence ->
                    binding!!.tvSensorAccuracy.text = this.getString(status.first)
                    // getColor resolves the resource through the context, so the fragment must be
                    // attached. Sensors are unregistered in onStop, which runs before
                    // onDestroyView clears the binding.
                    binding!!.tvSensorAccuracy.setTextColor(requireContext().getColor(status.second))
                }
            }
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_MAGNETIC_FIELD -> {
            }
            Sensor.TYPE_ACCELEROMETER -> {
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Only the magnetic sensor is registered again here. After a stop/start cycle,
        // accelerometer events no longer arrive.
        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.also { sensor ->
            sensorManager.registerListener(
                this,
                sensor,
                SensorManager.SENSOR_DELAY_UI,
                SensorManager.SENSOR_DELAY_UI
            )
        }
    }

    override fun onStop() {
        super.onStop()

        // unregisterListener(this) removes this listener from every sensor it was registered for,
        // both the accelerometer and the magnetic field.
        sensorManager.unregisterListener(this)
    }
}
