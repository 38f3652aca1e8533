/*
 * Holds the sun-path, purchase and camera-screen state as LiveData. Selected place, date and time
 * feed sunriseSource and sunsetSource through SunPathLambda observers 0 to 4. Those two, plus
 * trackingDataSource, feed sunPathSource through observers 5 to 7, which pair them into
 * DrawSunPathData. A MediatorLiveData watches its sources only while it is itself observed, so
 * this chain runs only when something observes it. Product details are turned into flows, combined
 * into a pair, and turned back into LiveData.
 */
package app.dorderio.handlers

import android.graphics.Bitmap
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.sun.PurchaseStatus
import model.DaySunPath
import app.renverix.support.SunPathData
import app.solvevel.DrawSunPathData
import app.sunpath.LocationDaoHolder
import app.sunpath.SunPathLocation
import com.android.billingclient.api.ProductDetails
import com.google.android.gms.maps.model.LatLng
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.TimeZone
import kotlinx.coroutines.flow.combine

class SunViewModel(val repository: LocationDaoHolder) : ViewModel() {

    val sunriseData = MutableLiveData<DaySunPath>()
    val sunsetData = MutableLiveData<DaySunPath>()
    val combinedSunPath = MutableLiveData<DrawSunPathData?>()

    // Two live data instances that are created but never kept.
    init {
        MutableLiveData<Any?>()
        MutableLiveData<Any?>()
    }

    val selectedPlace = MutableLiveData<SunPathLocation>()
    val selectedPrecision = MutableLiveData<Int>(2)
    /**
     * Initial date and time are taken from the system clock once, at construction, and do not
     * advance afterwards.
     */
    val selectedDate = MutableLiveData(LocalDate.now())
    val selectedTime = MutableLiveData(LocalTime.now())

    // The camera screen's own date and time, and their pair.
    val secondaryDate = MutableLiveData(LocalDate.now())
    val secondaryTime = MutableLiveData(LocalTime.now())
    /**
     * Holds the pair of the two secondary values, rebuilt whenever either one changes.
     */
    val dateTime = MediatorLiveData<LocalDateTime>()

    // The camera's sun path state and the device's location (empty until a fix is known).
    val combinedState = MutableLiveData<SunPathData>()
    val lastLocation = MutableLiveData<Location>()
    val screenshot = MutableLiveData<Bitmap>()
    val sunPathData = MutableLiveData<DrawSunPathData?>()
    val trackingData = MutableLiveData<LatLng>()

    val sunriseSource = MediatorLiveData<DaySunPath>()
    val sunsetSource = MediatorLiveData<DaySunPath>()
    val sunPathSource = MediatorLiveData<DrawSunPathData>()

    /**
     * Starts at true; each change re-pairs the stored sunrise path with the current sunset path.
     */
    val trackingDataSource = MediatorLiveData<Boolean>(true)

    val mapType = MutableLiveData<Int>()
    val placeName = MutableLiveData<String?>()

    /**
     * Starts as Trial until the startup check writes the real status.
     */
    val mapViewMode = MutableLiveData<PurchaseStatus>(PurchaseStatus.Trial)
    /**
     * Stays null unless details are fetched, which the startup handler does only in the trial
     * state.
     */
    val inAppProductDetails = MutableLiveData<ProductDetails?>(null)
    val subscriptionProductDetails = MutableLiveData<ProductDetails?>(null)

    /**
     * Captured once at construction; later system time-zone changes are not reflected.
     */
    val localTimeZone = MutableLiveData<TimeZone>(TimeZone.getDefault())

    /**
     * Recomputed from each selectedPlace value, and only while this LiveData is observed.
     */
    val placeTimeZone: LiveData<TimeZone> = selectedPlace.map(MapTimeZoneLambda.TIME_ZONE_INSTANCE) as LiveData<TimeZone>

    /**
     * Both flows start from their current values, so the first pair is (null, null); loading
     * in-app details then yields (details, null).
     */
    val combinedProductDetails = combine(
        inAppProductDetails.asFlow(),
        subscriptionProductDetails.asFlow()
    ) { inApp, subscription -> inApp to subscription }.asLiveData()

    /**
     * The init blocks run in declaration order after the properties above them, so every source is
     * already built here; a mediator accepts each source with only one observer.
     */
    init {
        sunriseSource.addSource(selectedPlace, Observer(SunPathLambda(this, 0)))
        sunriseSource.addSource(selectedDate, Observer(SunPathLambda(this, 1)))
        sunsetSource.addSource(selectedPlace, Observer(SunPathLambda(this, 2)))
        sunsetSource.addSource(selectedTime, Observer(SunPathLambda(this, 3)))
        sunsetSource.addSource(selectedDate, Observer(SunPathLambda(this, 4)))
    }

    init {
        // Index 5 pairs a new sunrise path with the current sunset path, and index 6 pairs the
        // stored sunrise path with a new sunset path; nothing is emitted while sunrise is null.
        sunPathSource.addSource(sunriseSource, Observer(SunPathLambda(this, 5)))
        sunPathSource.addSource(sunsetSource, Observer(SunPathLambda(this, 6)))
        sunPathSource.addSource(trackingDataSource, Observer(SunPathLambda(this, 7)))
        // The shared observer reads both current values, so a change to either one emits the full
        // date-time.
        for (source in listOf(secondaryDate, secondaryTime)) dateTime.addSource(source) {
            dateTime.value = LocalDateTime.of(secondaryDate.value, secondaryTime.value)
        }
    }

    fun inAppPrice(): String? {
        // Null while details are unloaded or when the product has no one-time offer.
        return inAppProductDetails.value?.oneTimePurchaseOfferDetails?.formattedPrice
    }

    // Price of the first non-free pricing phase of the first subscription offer.
    fun subscriptionPrice(): String? {
        // For example, with a free-trial phase of 0 micros followed by one of 1990000 micros, the
        // second phase's formatted price is returned.
        return subscriptionProductDetails.value
            ?.subscriptionOfferDetails
            ?.firstOrNull()
            ?.pricingPhases
            ?.pricingPhaseList
            ?.firstOrNull { it.priceAmountMicros != 0L }
            ?.formattedPrice
    }
}
