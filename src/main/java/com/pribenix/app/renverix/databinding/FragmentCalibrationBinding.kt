package com.pribenix.app.renverix.databinding

import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar

/**
 * Views of fragment_calibration (CalibrationFragment looks them up itself and builds this).
 */
class FragmentCalibrationBinding(
    val root: LinearLayout,
    val toolBar: MaterialToolbar,
    val tvSensorAccuracy: TextView
)
