/*
 * Keeps the home screen's views, each found once by id in the constructor, with the purchase
 * overlay bound through LayoutPurchaseOptionsBinding. HomeFragment looks up the buttons here to
 * attach its click listeners.
 */
package com.pribenix.app.renverix.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.pribenix.app.renverix.R
import com.pribenix.renverix.widget.SunRiseSetTimeView

/**
 * Views of fragment_home (the home screen).
 */
class FragmentHomeBinding(val root: FrameLayout) {
    val sunPathImage: ImageView = root.findViewById(R.id.sun_path_image)
    val placeName: TextView = root.findViewById(R.id.place_name)
    val text: TextView = root.findViewById(R.id.text)
    val locationTimecard: SunRiseSetTimeView = root.findViewById(R.id.location_timecard)
    val localTimecard: SunRiseSetTimeView = root.findViewById(R.id.local_timecard)
    val frameContainerPurchase: FrameLayout = root.findViewById(R.id.frame_container_purchase)
    /**
     * The included overlay's root is handed to LayoutPurchaseOptionsBinding.bind, which needs it
     * to be a LinearLayout.
     */
    val purchaseOptions = LayoutPurchaseOptionsBinding.bind(root.findViewById(R.id.purchase_options))
    val btnSearch: Button = root.findViewById(R.id.btn_search)
    val btnCamera: Button = root.findViewById(R.id.btn_camera)
    val btnLocation: Button = root.findViewById(R.id.btn_location)
    val btnMapCentre: Button = root.findViewById(R.id.btn_map_centre)
    val btnScreenshot: Button = root.findViewById(R.id.btn_screenshot)
    val btnMainMenu: Button = root.findViewById(R.id.btn_main_menu)
    val btnPlaceMenu: Button = root.findViewById(R.id.btn_place_menu)
    val btnMapType: Button = root.findViewById(R.id.btn_map_type)
    val btnBillingInit: Button = root.findViewById(R.id.btn_billing_init)
    val btnZoomIn: Button = root.findViewById(R.id.btn_zoom_in)
    val btnZoomOut: Button = root.findViewById(R.id.btn_zoom_out)

    companion object {
        // Unlike the other inflate helpers, attach goes straight to the inflater. With attach true
        // and a parent, inflate returns the parent rather than the new layout, so the cast and
        // every lookup then apply to the parent. HomeFragment passes false.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentHomeBinding(inflater.inflate(R.layout.fragment_home, parent, attach) as FrameLayout)
    }
}
