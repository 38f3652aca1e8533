package com.pribenix.app.renverix.databinding

import android.widget.LinearLayout
import android.widget.TextView

/**
 * Views of item_rise_set_card (SunRiseSetTimeView looks them up itself).
 */
class ItemRiseSetCardBinding(
    val root: LinearLayout,
    val tvDate: TextView,
    val tvDayOffset: TextView,
    val tvSunriseTime: TextView,
    val tvSunsetTime: TextView,
    val tvTimezoneLocation: TextView
)
