package com.pribenix.app.renverix.databinding

import android.widget.LinearLayout
import android.widget.TextView
import com.pribenix.renverix.widget.DayView

/**
 * Views of item_day (one hour of the time strip).
 */
class ItemDayBinding(val root: LinearLayout, val dayView: DayView, val tvTime: TextView)
