package com.pribenix.app.renverix.databinding

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of fragment_datetime_select (DateTimeSelectFragment looks them up itself).
 */
class FragmentDatetimeSelectBinding(
    val root: LinearLayout,
    val buttonExpandTime: ImageButton,
    val ivCalendar: ImageButton,
    val ivResetDateTime: ImageButton,
    val llDate: FrameLayout,
    val llTime: FrameLayout,
    val rvDate: RecyclerView,
    val rvTime: RecyclerView,
    val tvDate: TextView,
    val tvTime: TextView
)
