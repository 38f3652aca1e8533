/*
 * Keeps the views of the AR camera screen, found once by id in the constructor, including the
 * nested purchase overlay. inflate follows CameraUiContainerBinding: it inflates without
 * attaching, optionally adds the root to parent, then binds.
 */
package com.pribenix.app.renverix.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.camera.SunSurfaceView

/**
 * Views of fragment_camera (the AR camera screen).
 */
class FragmentCameraBinding(val root: FrameLayout) {
    val viewFinder: PreviewView = root.findViewById(R.id.view_finder)
    val sunSurfaceView: SunSurfaceView = root.findViewById(R.id.sun_surface_view)
    val tvLocationDisplay: TextView = root.findViewById(R.id.tv_location_display)
    val locationText: TextView = root.findViewById(R.id.location_text)
    val frameContainerPurchase: FrameLayout = root.findViewById(R.id.frame_container_purchase)
    /**
     * The overlay is bound through LayoutPurchaseOptionsBinding.bind on the included root, so that
     * root must be a LinearLayout or bind's cast fails.
     */
    val includePurchase = LayoutPurchaseOptionsBinding.bind(root.findViewById(R.id.purchase_options))

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentCameraBinding {
            val root = inflater.inflate(R.layout.fragment_camera, parent, false) as FrameLayout
            if (attach) parent?.addView(root)
            return FragmentCameraBinding(root)
        }
    }
}
