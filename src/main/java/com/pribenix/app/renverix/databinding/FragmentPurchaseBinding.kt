/*
 * Keeps the purchase screen's views. bind finds each child by id in an already inflated layout and
 * passes them to the constructor in parameter order.
 */
package com.pribenix.app.renverix.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.pribenix.app.renverix.R
import com.pribenix.renverix.widget.ItemInAppPurchaseView

/**
 * Views of fragment_purchase (the purchase screen).
 */
class FragmentPurchaseBinding(
    val root: LinearLayout,
    val toolBar: MaterialToolbar,
    val tvTitle: TextView,
    val purchaseviewOneTime: ItemInAppPurchaseView,
    val purchaseviewSubscription: ItemInAppPurchaseView,
    val containerRefresh: LinearLayout,
    val btnRefresh: Button
) {
    companion object {
        /**
         * The first argument casts view, so a root that is not a LinearLayout throws
         * ClassCastException. A missing id throws when its null is passed to a non-null parameter.
         */
        fun bind(view: View) = FragmentPurchaseBinding(
            view as LinearLayout,
            view.findViewById(R.id.toolBar),
            view.findViewById(R.id.tv_title),
            view.findViewById(R.id.purchaseview_one_time),
            view.findViewById(R.id.purchaseview_subscription),
            view.findViewById(R.id.container_refresh),
            view.findViewById(R.id.btn_refresh)
        )
    }
}
