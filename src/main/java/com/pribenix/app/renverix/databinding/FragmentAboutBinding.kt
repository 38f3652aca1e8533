package com.pribenix.app.renverix.databinding

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar

/**
 * Views of fragment_about (AboutFragment looks them up itself and builds this).
 */
class FragmentAboutBinding(
    val root: LinearLayout,
    val btnConsume: Button,
    val toolBar: MaterialToolbar,
    val tvVersion: TextView
)
