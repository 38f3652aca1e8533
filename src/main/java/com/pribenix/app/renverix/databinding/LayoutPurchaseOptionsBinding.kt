/*
 * Keeps the views of the purchase overlay, which FragmentHomeBinding and FragmentCameraBinding
 * bind from the include on their screens. bind looks each child up by id in the overlay's inflated
 * root and passes them in constructor order.
 */
package com.pribenix.app.renverix.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.pribenix.app.renverix.R
import com.pribenix.renverix.widget.ItemInAppPurchaseView

/**
 * Views of layout_purchase_options (the purchase overlay of the home and camera screens).
 */
class LayoutPurchaseOptionsBinding(
    val root: LinearLayout,
    val premiumText: TextView,
    val errorText: TextView,
    val resolveButton: Button,
    val btnOneTime: ItemInAppPurchaseView,
    val btnSubscription: ItemInAppPurchaseView,
    val containerRefresh: LinearLayout,
    val btnRefresh: Button,
    val btnPurchase: Button
) {
    companion object {
        /**
         * Each findViewById takes its class from the matching constructor parameter, so the
         * argument order must follow the constructor exactly.
         */
        fun bind(view: View) = LayoutPurchaseOptionsBinding(
            view as LinearLayout,
            view.findViewById(R.id.premium_text),
            view.findViewById(R.id.error_text),
            view.findViewById(R.id.resolve_button),
            view.findViewById(R.id.btn_one_time),
            view.findViewById(R.id.btn_subscription),
            view.findViewById(R.id.container_refresh),
            view.findViewById(R.id.btn_refresh),
            view.findViewById(R.id.btn_purchase)
        )
    }
}
