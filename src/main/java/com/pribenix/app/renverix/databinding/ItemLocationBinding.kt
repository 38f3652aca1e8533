package com.pribenix.app.renverix.databinding

import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Views of item_location (one saved place; LocationAdapter looks them up itself).
 */
class ItemLocationBinding(
    val root: LinearLayout,
    val buttonDelete: ImageButton,
    val tvLocationLat: TextView,
    val tvLocationLong: TextView,
    val tvName: TextView
)
