/*
 * Applies values observed from HomeFragment's view model to the map and its views, and kind
 * chooses how invoke casts and handles each value: a selected date, a purchase status, product
 * details for one purchase option, a pair of both options, a sun path selection, a place, or a map
 * type. Every invoke branch casts first, so a value of the wrong type throws. Branches that touch
 * the views go through binding!!, so they throw if the fragment's view binding is null when a
 * value arrives. Kinds 2 and 3 both end in bindPurchaseOption, which switches on kind again.
 */
package app.solvevel

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View.GONE
import android.view.View.VISIBLE
import app.calendar.ColorConstants
import app.location.ActionClickListener
import model.DaySunPath
import app.sun.PurchaseStatus
import app.sun.SunDefaults
import app.sun.SunHelpers
import app.sunpath.SunPathLocation
import app.sunpath.TimecardData
import com.android.billingclient.api.ProductDetails
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.pribenix.app.renverix.R
import com.pribenix.renverix.lib.SpaCalculator
import com.pribenix.renverix.main.map.HomeFragment
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZonedDateTime

/**
 * kind is fixed for each instance. Values 0 to 6 have their own branches, and any other value
 * treats the incoming value as a map type.
 */
internal class HomeFragmentObserver(val fragment: HomeFragment, val kind: Int) : (Any?) -> Unit {

    override fun invoke(any: Any?) {
        when (kind) {
            0 -> {
                val date = any as LocalDate
                // A date is recorded and checked against the range lock only while mapViewMode
                // holds Trial; under any other status the date is ignored here.
                if (fragment.viewModel.mapViewMode.value == PurchaseStatus.Trial) {
                    // keep the previous date behind the newly selected one
                    val dates = fragment.recentDates
                    // The shift has to copy index 0 before overwriting it, so [A, B] with a new
                    // date C becomes [C, A] and B is dropped.
                    dates[1] = dates[0]
                    dates[0] = date
                    // Both bounds are exclusive, so a date equal to MIN_DATE or MAX_DATE takes the
                    // locked branch.
                    if (date.isAfter(SunDefaults.MIN_DATE) && date.isBefore(SunDefaults.MAX_DATE)) {
                        fragment.mMap.uiSettings.setAllGesturesEnabled(true)
                        fragment.binding!!.frameContainerPurchase.visibility = GONE
                    } else {
                        // Outside the range, the purchase overlay is shown and the map gestures are
                        // switched off until a date inside the range is chosen.
                        val btnAction = LockedFeature.DATE
                        fragment.binding!!.frameContainerPurchase.visibility = VISIBLE
                        fragment.mMap.uiSettings.setAllGesturesEnabled(false)
                        fragment.binding!!.purchaseOptions.premiumText.text =
                            fragment.getString(R.string.premium_feature_1_des)
                        fragment.binding!!.purchaseOptions.errorText.text =
                            fragment.getString(R.string.unpaid_date_lock_error_resolution)
                        // Each out-of-range date sets a fresh listener, which replaces the
                        // button's previous one.
                        fragment.binding!!.purchaseOptions.resolveButton.setOnClickListener(
                            ActionClickListener(
                                2,
                                fragment,
                                btnAction
                            )
                        )
                    }
                }
            }
            1 -> {
                val any = any as PurchaseStatus
                // A status other than Trial hides the overlay and gives the map its gestures back.
                if (any == PurchaseStatus.Trial) return
                // Gestures are turned back on only when the overlay was showing; if the overlay is
                // already GONE, this branch changes nothing.
                if (fragment.binding!!.frameContainerPurchase.visibility == VISIBLE) {
                    fragment.binding!!.frameContainerPurchase.visibility = GONE
                    fragment.mMap.uiSettings.setAllGesturesEnabled(true)
                }
            }
            // bindPurchaseOption reads kind again, so it fills the one-time button for 2 and the
            // subscription button for 3.
            2 -> {
                // The nullable cast lets null through, and bindPurchaseOption then leaves the
                // button as it is.
                val info = any as ProductDetails?
                return bindPurchaseOption(info)
            }
            3 -> {
                val info = any as ProductDetails?
                return bindPurchaseOption(info)
            }
            4 -> {
                // Either half may be null. Each button is shown only for a non-null product, and
                // the refresh container only when both are null, so (null, subscription) shows
                // just the subscription button.
                val pair = any as Pair<*, *>
                val oneTimeInfo = pair.first as ProductDetails?
                val subscriptionInfo = pair.second as ProductDetails?
                fragment.binding!!.purchaseOptions.btnOneTime.visibility = VISIBLE.takeIf {
                    oneTimeInfo != null
                } ?: GONE
                fragment.binding!!.purchaseOptions.btnSubscription.visibility = VISIBLE.takeIf {
                    subscriptionInfo != null
                } ?: GONE
                fragment.binding!!.purchaseOptions.containerRefresh.visibility =
                    if (oneTimeInfo == null && subscriptionInfo == null) {
                        VISIBLE
                    } else {
                        GONE
                    }
            }
            5 -> {
                val selection: DrawSunPathData? = any as DrawSunPathData?
                if (selection != null) {
                    val daySunPath: DaySunPath = selection.sunPath
                    // Only the first entry supplies rise and set. With no entries, both timecards
                    // are skipped, but the location text and the path still update.
                    daySunPath.entries.firstOrNull()?.also {
                        val (rise, set) = SpaCalculator.calculateRiseSet(it.spaOutput)
                        // The computed times are joined to the first entry's date and read as
                        // wall-clock times in the place's zone.
                        val sunrise = LocalDateTime.of(it.dateTime.toLocalDate(), rise)
                        val sunset = LocalDateTime.of(it.dateTime.toLocalDate(), set)
                        val remoteZone = fragment.viewModel.placeTimeZone.value
                        val localZone = fragment.viewModel.localTimeZone.value
                        // The card is visible whenever the two ids differ, which includes the case
                        // where exactly one zone is null; its times are set below only when both
                        // zones are known.
                        fragment.binding!!.localTimecard.visibility = VISIBLE.takeIf {
                            localZone?.id != remoteZone?.id
                        } ?: GONE
                        // set local timecard
                        if (remoteZone != null && localZone != null && localZone.id != remoteZone.id) {
                            // The conversion keeps the instant, so the date can shift: a 06:00
                            // sunrise at UTC+9 is 22:00 the previous day at UTC+1. That is why the
                            // card's date comes from sunriseLocal.
                            val sunriseLocal = ZonedDateTime.of(sunrise, remoteZone.toZoneId())
                                .withZoneSameInstant(localZone.toZoneId())
                            val sunsetLocal = ZonedDateTime.of(sunset, remoteZone.toZoneId())
                                .withZoneSameInstant(localZone.toZoneId())
                            fragment.binding!!.localTimecard.showSunTimes(
                                TimecardData(
                                    sunriseLocal.toLocalDate(),
                                    sunriseLocal.toLocalTime(),
                                    sunsetLocal.toLocalTime(),
                                    localZone
                                )
                            )
                        }
                        // set location timecard
                        fragment.binding!!.locationTimecard.visibility = VISIBLE
                        // This card keeps the place's own times and receives a null zone when
                        // placeTimeZone has no value.
                        val timecard = TimecardData(it.dateTime.toLocalDate(), rise, set, remoteZone)
                        fragment.binding!!.locationTimecard.showSunTimes(timecard)
                    }
                    fragment.binding!!.text.text =
                        SunHelpers.formatLocation(fragment.requireContext(), daySunPath.location)
                    fragment.updateSunPath(selection)
                }
            }
            6 -> {
                val place: SunPathLocation = any as SunPathLocation
                fragment.binding!!.placeName.text = place.placeName
                // zoom 0 keeps the current zoom; any other value zooms to place.zoom.
                val cameraUpdate = if (place.zoom == 0) {
                    CameraUpdateFactory.newLatLng(LatLng(place.latitude, place.longitude))
                } else {
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(place.latitude, place.longitude),
                        place.zoom.toFloat()
                    )
                }
                fragment.mMap.animateCamera(cameraUpdate)
            }
            else -> {
                // Every kind without its own branch lands here and needs a non-null Int.
                val mapType: Int = any as Int
                fragment.mMap!!.mapType = mapType
                // 1 is the normal map type
                if (mapType == 1) {
                    ColorConstants.pathPaint.color = Color.BLUE
                    ColorConstants.risePaint.color = Color.RED
                    ColorConstants.arcPaint.color = Color.BLUE
                    ColorConstants.linePaint.color = Color.BLUE
                    ColorConstants.setPaint.color = Color.RED
                    ColorConstants.iconPaint.colorFilter =
                        PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)
                    ColorConstants.directionPaint.color = Color.BLUE
                    ColorConstants.sunPaint.color = Color.RED
                } else {
                    // Other map types swap the blue paints for cyan and keep the red ones. These
                    // ColorConstants paints are not held per instance, so the change reaches every
                    // later drawing that uses them.
                    ColorConstants.pathPaint.color = Color.CYAN
                    ColorConstants.risePaint.color = Color.RED
                    ColorConstants.arcPaint.color = Color.CYAN
                    ColorConstants.linePaint.color = Color.CYAN
                    ColorConstants.setPaint.color = Color.RED
                    ColorConstants.iconPaint.colorFilter =
                        PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)
                    ColorConstants.directionPaint.color = Color.CYAN
                    ColorConstants.sunPaint.color = Color.RED
                }
                // Redrawing only when both a sun path and a selected place exist lets the new
                // colors show at once.
                val selection: DrawSunPathData? = fragment.viewModel.sunPathSource.value
                if (selection != null && fragment.viewModel.selectedPlace.value != null) {
                    fragment.updateSunPath(selection)
                }
            }
        }
    }

    /**
     * Fills the one-time button for kind 2 and the subscription button for any other kind, using
     * HomeClickListener codes 12 and 13; a null info leaves both buttons untouched.
     */
    fun bindPurchaseOption(info: ProductDetails?) {
        when (kind) {
            2 -> {
                if (info != null) {
                    fragment.binding!!.purchaseOptions.btnOneTime.apply {
                        this.visibility = VISIBLE
                        // A null price from inAppPrice() gives an empty title.
                        this.purchaseTitle = fragment.viewModel.inAppPrice() ?: ""
                        this.purchaseSubTitle = fragment.getString(R.string.one_time_purchase)
                        this.purchaseNote = fragment.getString(R.string.pay_once)
                        this.setOnClickListener(
                            HomeClickListener(
                                fragment,
                                12
                            )
                        )
                    }
                }
            }
            else -> if (info != null) {
                fragment.binding!!.purchaseOptions.btnSubscription.apply {
                    this.visibility = GONE
                    // When no subscription price is known, sub_price is formatted with an empty
                    // string.
                    val price = fragment.getString(R.string.sub_price, fragment.viewModel.subscriptionPrice() ?: "")
                    this.purchaseTitle = fragment.getString(R.string.free_trial_title)
                    this.purchaseSubTitle = price
                    this.purchaseNote = fragment.getString(R.string.cancel_anytime)
                    this.setOnClickListener(
                        HomeClickListener(
                            fragment,
                            13
                        )
                    )
                }
            }
        }

    }

}
