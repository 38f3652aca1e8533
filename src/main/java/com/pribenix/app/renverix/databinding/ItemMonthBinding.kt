package com.pribenix.app.renverix.databinding

import android.widget.LinearLayout
import android.widget.TextView
import com.pribenix.renverix.widget.MonthView

/**
 * Views of item_month (one month of the date strip).
 */
class ItemMonthBinding(val root: LinearLayout, val monthName: TextView, val monthView: MonthView)
