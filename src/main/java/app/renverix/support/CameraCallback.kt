/*
 * Adapts a CameraFragment to single-argument callbacks, with kind choosing how the argument is
 * cast and applied to the fragment's state or view binding: camera error toasts, sun path drawing,
 * the current date and time, location labels, purchase buttons and the purchase overlay. Each
 * branch casts obj to the type it expects, so pairing a kind with another argument type throws
 * ClassCastException. Purchase button setup reads prices from the fragment's view model and
 * attaches CameraClickHandler, which routes clicks to the hosting activity. Branches that use the
 * binding throw if it is null.
 */
package app.renverix.support

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.camera.CameraFragment
import app.sun.PurchaseStatus
import app.sun.SunDefaults
import app.sun.SunHelpers
import app.sunpath.SunPathLocation
import com.android.billingclient.api.ProductDetails
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import androidx.camera.core.ResolutionInfo
import androidx.camera.core.CameraState
import java.time.LocalDate
import java.time.LocalTime

class CameraCallback(val fragment: CameraFragment, val kind: Int) : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    /**
     * A null ProductDetails leaves the buttons untouched. Kind 5 fills the one-time button and any other
     * kind fills the subscription button. A missing price is shown as an empty string.
     */
    fun updatePurchaseButtons(productDetails: ProductDetails?) {
        // Stays empty and is shown in place of a price when the view model returns null.
        var cost = ""
        when (kind) {
            5 -> { // one-time purchase button
                if (productDetails != null) {
                    with(fragment.binding!!.includePurchase) {
                        btnOneTime.visibility = View.VISIBLE
                        val oneTimePurchasePrice = fragment.viewModel.inAppPrice()
                        btnOneTime.purchaseTitle = oneTimePurchasePrice ?: cost
                        val oneTime = fragment.getString(R.string.one_time_purchase)
                        btnOneTime.purchaseSubTitle = oneTime
                        val payOnce = fragment.getString(R.string.pay_once)
                        btnOneTime.purchaseNote = payOnce
                        // Handler index 4 calls purchaseOneTime on the fragment's listener.
                        btnOneTime.setOnClickListener(CameraClickHandler(fragment, 4))
                    }
                }
            }
            else -> {
                    if (productDetails != null) {// subscription button
                    with(fragment.binding!!.includePurchase) {
                        btnSubscription.visibility = View.GONE
                        val subscriptionPrice = fragment.viewModel.subscriptionPrice()
                        val price = subscriptionPrice?: cost
                        // The subscription price, or "", is the format argument of sub_price,
                        // while the title always comes from free_trial_title.
                        val subscription = fragment.getString(R.string.sub_price, price)
                        btnSubscription.purchaseTitle = fragment.getString(R.string.free_trial_title)
                        btnSubscription.purchaseSubTitle = subscription
                        val cancelAnytime = fragment.getString(R.string.cancel_anytime)
                        btnSubscription.purchaseNote = cancelAnytime
                        // Index 5 reaches CameraClickHandler's else branch, which calls
                        // purchaseSubscription.
                        btnSubscription.setOnClickListener(CameraClickHandler(fragment, 5))
                    }
                }
            }
        }
    }

    override fun invoke(obj: Any?) : Any? {
        when (kind) {
            0 -> { // show a toast for camera errors
                val cameraState = obj as CameraState
                val cameraError = cameraState.error
                if (cameraError != null) {
                    // Error codes outside 1 to 7 show no toast.
                    when (cameraError.code) {
                        1 -> Toast.makeText(fragment.context, "Max cameras in use", Toast.LENGTH_SHORT).show()
                        2 -> Toast.makeText(fragment.context, "Camera in use", Toast.LENGTH_SHORT).show()
                        3 -> Toast.makeText(fragment.context, "Other recoverable error", Toast.LENGTH_SHORT).show()
                        4 -> Toast.makeText(fragment.context, "Stream config error", Toast.LENGTH_SHORT).show()
                        5 -> Toast.makeText(fragment.context, "Camera disabled", Toast.LENGTH_SHORT).show()
                        6 -> Toast.makeText(fragment.context, "Fatal error", Toast.LENGTH_SHORT).show()
                        7 -> Toast.makeText(fragment.context, "Do not disturb mode enabled", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            1 -> {
                val sunPathData = obj as SunPathData?
                val cameraInfo = fragment.cameraInfo
                // With no camera info, nothing happens, even for null data; otherwise null data
                // throws at the dayPath read below.
                if (cameraInfo != null) {
                    with(fragment.binding!!.sunSurfaceView) {
                        apply {
                            daySunPath = sunPathData!!.dayPath
                            daySunCurrentPosition = sunPathData.currentPosition
                            rotationMatrix = sunPathData.rotationMatrix
                            // The this qualifier sets the view's property from the fragment's
                            // value held in the local of the same name.
                            this.cameraInfo = cameraInfo
                            userLocation = sunPathData.location
                            // One redraw, after all the fields are set, so the frame sees a
                            // consistent path, position, matrix and location.
                            invalidate()
                        }
                        // Logs "w:null h:null" when the camera or its resolution info is null.
                        val resolutionInfo: ResolutionInfo? = fragment.camera?.resolutionInfo
                        val resolution = if (resolutionInfo != null)
                            resolutionInfo.resolution else null
                        Log.i("Resolution", "w:${resolution?.width} h:${resolution?.height}")

                    }
                }
            }
            2 -> {
                // Only stores the time; nothing is redrawn here.
                fragment.currentTime = obj as LocalTime
            }
            3 -> {
                val localDate = obj as LocalDate
                fragment.currentDate = localDate
                // Outside the Trial mode, the date is stored but the overlay is left as it is.
                if (fragment.viewModel.mapViewMode.value == PurchaseStatus.Trial) {
                    // Both bounds are exclusive: a date equal to MIN_DATE or MAX_DATE makes the
                    // overlay VISIBLE, and only a date strictly between them hides it.
                    val beyondTimeframe = localDate.isAfter(SunDefaults.MIN_DATE) &&
                            localDate.isBefore(SunDefaults.MAX_DATE)
                    with(fragment.binding!!.frameContainerPurchase) {
                        (this as FrameLayout).visibility = if (beyondTimeframe) View.GONE else View.VISIBLE
                    }
                }
            }
            4 -> {
                val location = obj as SunPathLocation
                with(fragment.binding!!) {
                    // The formatted coordinates go to locationText, and the place name goes to a
                    // separate view.
                    val text = SunHelpers.formatLocation(fragment.requireContext(), location.toLatLng())
                    locationText.setText(text)
                    tvLocationDisplay.text = location.placeName
                }
            }
            5 -> {
                updatePurchaseButtons(obj as ProductDetails?)
            }
            // Kind 6 takes updatePurchaseButtons' else branch and fills the subscription button.
            6 -> {
                updatePurchaseButtons(obj as ProductDetails?)
            }
            7 -> { // show only the available purchase options, or the refresh container when there are none
                val detailsPair = obj as Pair<*, *>
                val oneTimeDetails = detailsPair.first as ProductDetails?
                val subscriptionDetails = detailsPair.second as ProductDetails?
                with(fragment.binding!!.includePurchase) {
                    // For example, (details, null) shows the one-time button and hides both the
                    // subscription button and the refresh container.
                    btnOneTime.visibility = if (oneTimeDetails != null) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    btnSubscription.visibility = if (subscriptionDetails != null) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    containerRefresh.visibility = if (oneTimeDetails == null &&
                        subscriptionDetails == null) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }

            else -> {
                // A status other than Trial hides a visible overlay.
                val purchaseStatus = obj as PurchaseStatus?
                if (purchaseStatus == PurchaseStatus.Trial) return Unit
                // A null status also reaches this point, because null is not Trial; an overlay
                // that is already GONE or INVISIBLE keeps its state.
                with(fragment.binding!!.frameContainerPurchase as FrameLayout) {
                    if (visibility == View.VISIBLE) {
                        visibility = View.GONE
                    }
                }
            }
        }
        // Every kind returns Unit, so callers get no result from the callback.
        return Unit
    }
}
