/*
 * Keeps direct references to the controls over the camera preview, each found once by id when the
 * binding is built. inflate creates the layout without attaching it, adds it to parent itself only
 * when asked, and then runs the lookups on that root.
 */
package com.pribenix.app.renverix.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pribenix.app.renverix.R
import com.pribenix.renverix.widget.SunRiseSetTimeView

/**
 * Views of camera_ui_container (the controls over the camera preview).
 */
class CameraUiContainerBinding(val root: FrameLayout) {
    /**
     * Each lookup runs in the constructor. A missing id fails when the null value is assigned to a
     * non-null property, and a view of another class fails its cast, so a mismatch shows up at
     * once.
     */
    val btnBack: ImageButton = root.findViewById(R.id.btn_back)
    val containerSensorCalibration: LinearLayout = root.findViewById(R.id.container_sensor_calibration)
    val imageSensorAccuracyWarning: ImageView = root.findViewById(R.id.image_sensor_accuracy_warning)
    val tvSensorAccuracy: TextView = root.findViewById(R.id.tv_sensor_accuracy)
    val riseSetTimecard: SunRiseSetTimeView = root.findViewById(R.id.rise_set_timecard)
    val cameraCaptureButton: ImageButton = root.findViewById(R.id.camera_capture_button)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): CameraUiContainerBinding {
            // With attachToRoot false the inflater returns the new root itself, so the FrameLayout
            // cast applies to this layout. When attach is true it is added to parent next, and a
            // null parent skips the add.
            val root = inflater.inflate(R.layout.camera_ui_container, parent, false) as FrameLayout
            if (attach) parent?.addView(root)
            return CameraUiContainerBinding(root)
        }
    }
}
