/*
 * Keeps the title, subtitle and note of one purchase option card. bind finds them by id inside an
 * inflated card whose root must be a LinearLayout.
 */
package com.pribenix.app.renverix.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pribenix.app.renverix.R

/**
 * Views of item_inapp_purchase (one purchase option card).
 */
class ItemInappPurchaseBinding(
    val root: LinearLayout,
    val title: TextView,
    val subTitle: TextView,
    val note: TextView
) {
    companion object {
        fun bind(view: View) = ItemInappPurchaseBinding(
            view as LinearLayout,
            view.findViewById(R.id.title),
            view.findViewById(R.id.sub_title),
            view.findViewById(R.id.note)
        )
    }
}
