/*
 * Shows the map screen. onViewCreated wires the buttons and the purchase observers, adds the
 * date/time strip once, and requests the map. onMapReady then subscribes to the place, date, map
 * type and sun path data, which reach HomeFragmentObserver and, for the diagram, updateSunPath.
 * The SunViewModel is scoped to the host activity, so values it posts show here. mMap is set only
 * in onMapReady, and the binding exists only between onCreateView and onDestroyView.
 */
package com.pribenix.renverix.main.map

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.calendar.DateTimeSelectFragment
import app.dorderio.handlers.SunViewModel
import app.purchase.PurchaseInterface
import app.solvevel.ClearFirstLaunchLambda
import app.solvevel.CameraMoveListener
import app.solvevel.DrawSunPathData
import app.solvevel.EmptyCallback
import app.solvevel.HomeClickListener
import app.solvevel.HomeFragmentObserver
import app.solvevel.HomeResultCallback
import app.solvevel.SelectLocationContract
import app.solvevel.loadHelpFragment
import app.solvevel.loadSunPath
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.pribenix.app.renverix.R
import com.pribenix.app.renverix.databinding.FragmentHomeBinding
import java.time.LocalDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The home screen (nav_home): the map with the sun path diagram over the selected place, the
 * rise/set cards, the date/time strip, the menus and the purchase overlay of the trial.
 */
class HomeFragment : Fragment(), OnMapReadyCallback {

    /**
     * Scoped to the host activity, so other fragments of that activity share this instance.
     */
    val viewModel: SunViewModel by activityViewModels()
    var binding: FragmentHomeBinding? = null
    /**
     * Set only in onMapReady. Touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mMap: GoogleMap
    /**
     * Null when the host does not implement PurchaseInterface, because onAttach uses a safe cast.
     */
    var purchaseInterface: PurchaseInterface? = null

    /** The dates the strip chose last, newest first (HomeFragmentObserver 0). */
    val recentDates = arrayOfNulls<LocalDate>(2)

    /**
     * Registered as a field initializer, before the fragment is created, as the Activity Result
     * API requires.
     */
    val autocompleteLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), HomeResultCallback(this, 0)::onActivityResult)
    /**
     * SelectLocationContract starts the place list, and its result goes to
     * HomeResultCallback(this, 1).
     */
    val selectLocationLauncher = registerForActivityResult(SelectLocationContract(), HomeResultCallback(this, 1)::onActivityResult)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        purchaseInterface = context as? PurchaseInterface
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentHomeBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Not null here, because onCreateView has just set it.
        val b = binding!!
        // Each button's index in this list is the kind passed to HomeClickListener, so reordering
        // the list changes what a button does. For example, btnSearch is 0, btnRefresh is 7 and
        // btnZoomOut is 11.
        listOf(
            b.btnSearch, b.btnCamera, b.btnLocation, b.btnMapCentre, b.btnScreenshot, b.btnMainMenu, b.btnPlaceMenu,
            b.purchaseOptions.btnRefresh, b.btnMapType, b.btnBillingInit, b.btnZoomIn, b.btnZoomOut
        ).forEachIndexed { kind, button -> button.setOnClickListener(HomeClickListener(this, kind)) }
        // The offer cards buy directly here; the purchase screen's button belongs to the camera.
        b.purchaseOptions.btnPurchase.visibility = View.GONE

        val owner = viewLifecycleOwner
        // These observers are bound to the view lifecycle, so they are removed in onDestroyView
        // and registered again with the next view.
        viewModel.mapViewMode.observe(owner, Observer(HomeFragmentObserver(this, 1)))
        viewModel.inAppProductDetails.observe(owner, Observer(HomeFragmentObserver(this, 2)))
        viewModel.subscriptionProductDetails.observe(owner, Observer(HomeFragmentObserver(this, 3)))
        viewModel.combinedProductDetails.observe(owner, Observer(HomeFragmentObserver(this, 4)))
        viewModel.placeTimeZone.observe(owner, Observer(EmptyCallback.TIMEZONE_OBSERVER))
        viewModel.trackingDataSource.observe(owner, Observer(EmptyCallback.BOOLEAN_OBSERVER))

        // Once per fragment: the strip and the help check (a view made again keeps its children).
        if (childFragmentManager.findFragmentById(R.id.fl_data_time_select_container) == null) {
            // Adds the date/time strip with argument agr-view set to 1. The check above prevents a
            // second copy when the view is recreated.
            childFragmentManager.beginTransaction().add(
                R.id.fl_data_time_select_container,
                DateTimeSelectFragment().apply { arguments = bundleOf("agr-view" to 1) }
            ).commit()
            // Runs in the view's scope: loadHelpFragment first, then ClearFirstLaunchLambda with
            // this coroutine scope. Destroying the view cancels both.
            owner.lifecycleScope.launch {
                loadHelpFragment()
                ClearFirstLaunchLambda(this@HomeFragment).invoke(this)
            }
        }
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The map can become ready after the view is destroyed. Returning then avoids
        // viewLifecycleOwner, which throws when there is no view.
        if (view == null) return
        mMap = googleMap
        mMap.setOnCameraMoveListener(CameraMoveListener(this))
        // Sets a default only when no type is set, so a type chosen earlier survives a recreated
        // view.
        if (viewModel.mapType.value == null) viewModel.mapType.value = GoogleMap.MAP_TYPE_NORMAL
        val owner = viewLifecycleOwner
        // Registered only after mMap is set, so these observers can draw on the map. observe
        // delivers any current value at once, and a recreated view registers them again when its
        // map is ready.
        viewModel.selectedPlace.observe(owner, Observer(HomeFragmentObserver(this, 6)))
        viewModel.selectedDate.observe(owner, Observer(HomeFragmentObserver(this, 0)))
        viewModel.mapType.observe(owner, Observer(HomeFragmentObserver(this, 7)))
        viewModel.sunPathSource.observe(owner, Observer(HomeFragmentObserver(this, 5)))
    }

    /** The diagram being drawn; a newer one cancels it, so an older diagram never shows last. */
    private var renderJob: Job? = null

    /** Draws the diagram of [selection] at the size of the image view and places it over the place. */
    fun updateSunPath(selection: DrawSunPathData) {
        // doOnLayout runs at once if the image is already laid out, and otherwise after its next
        // layout, so the size passed on is the measured one. binding!! throws if this is called
        // after onDestroyView.
        binding!!.sunPathImage.doOnLayout { image ->
            renderJob?.cancel()
            // The job runs in the view's scope, so destroying the view cancels it too. Cancelling
            // the previous job first means that two quick selections leave only the second one
            // drawing.
            renderJob = viewLifecycleOwner.lifecycleScope.launch {
                loadSunPath(selection, image.width, image.height)
                // After the draw, the camera-move handler is called once, so the new diagram is
                // placed without waiting for the map to move.
                CameraMoveListener(this@HomeFragment).onCameraMove()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not hold the destroyed view tree.
        binding = null
    }
}
