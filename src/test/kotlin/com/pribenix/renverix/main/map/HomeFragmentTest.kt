/*
 * Exercises the home screen on a started activity: the map's camera and type, places from search,
 * the map centre and the menus, the trial date gate, screenshots and first-launch help. Tests
 * drive it through mMap, the binding's buttons and the view model's LiveData fields, and read
 * results back from the same places, idling the main looper so observers run. launch stores the
 * activity the helpers use, and home looks the current HomeFragment up again on each call, so it
 * stays right after navigation. Two tests change the default time zone; restoreZone puts back the
 * one captured when the instance was created.
 */
package com.pribenix.renverix.main.map

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.IntentCompat
import androidx.navigation.fragment.findNavController
import app.calendar.ColorConstants
import app.calendar.DateTimeSelectFragment
import app.help.HelpFragment
import app.location.LocationEditDialogFragment
import app.solvevel.SelectLocationContract
import app.sun.PurchaseStatus
import app.sun.SunHelpers
import app.sunpath.SunPathLocation
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.AppDriver
import com.pribenix.renverix.main.AppDriver.idleUntil
import com.pribenix.renverix.main.DordeRioActivity
import com.pribenix.renverix.main.location.LocationActivity
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.LocalTime
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val zone: TimeZone = TimeZone.getDefault()
    private lateinit var activity: DordeRioActivity

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun launch(): HomeFragment {
        activity = AppDriver.startHome()
        return home()
    }

    private fun home() = AppDriver.screen<HomeFragment>(activity)

    private fun tokyo() = SunPathLocation("Tokyo", "t", 35.68, 139.69, 15)

    private fun helpCount(home: HomeFragment) = home.childFragmentManager.fragments.count { it is HelpFragment }

    /** Clicks the item [title] of the popup menu that is showing. */
    private fun clickMenuItem(title: String) {
        // Collects every ListView under a view, depth first.
        fun lists(v: View): List<ListView> = when (v) {
            is ListView -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
            else -> emptyList()
        }
        // A popup menu lives in its own window, so its list is found among the window manager's
        // root views. The last list found is taken as the popup that just opened.
        val list = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.flatMap { lists(it) }.last()
        val adapter = list.adapter
        // first throws if no item has the title, so a wrong string fails the test at once.
        val pos = (0 until adapter.count).first { (adapter.getItem(it) as MenuItem).title?.toString() == title }
        // Clicking through the list runs the popup's own item handling, as a real tap would.
        list.performItemClick(adapter.getView(pos, null, list), pos, adapter.getItemId(pos))
        idleMainLooper()
    }

    private fun mainMenu(title: String) {
        home().binding!!.btnMainMenu.performClick()
        clickMenuItem(title)
    }

    @Test
    fun placeSelectedMovesMapAndShowsNameCardsAndSunPath() {
        // UTC on the device differs from Tokyo's zone, so both time cards show.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val home = launch()
        val b = home.binding!!
        // LifeTime keeps the chosen date from being gated.
        home.viewModel.mapViewMode.value = PurchaseStatus.LifeTime
        home.viewModel.selectedDate.value = LocalDate.of(2024, 6, 21)
        home.viewModel.selectedTime.value = LocalTime.of(12, 0)
        home.viewModel.selectedPlace.value = tokyo()
        idleMainLooper()
        assertEquals(LatLng(35.68, 139.69), home.mMap.cameraPosition.target)
        assertEquals(15f, home.mMap.cameraPosition.zoom)
        assertEquals("Tokyo", b.placeName.text.toString())
        assertEquals(SunHelpers.formatLocation(app, LatLng(35.68, 139.69)), b.text.text.toString())
        assertEquals(View.VISIBLE, b.locationTimecard.visibility)
        val card = b.locationTimecard.binding
        assertEquals("2024-06-21", card.tvDate.text.toString())
        // Rise and set on the place card are in the place's own zone.
        assertEquals("04:25", card.tvSunriseTime.text.toString())
        assertEquals("19:00", card.tvSunsetTime.text.toString())
        assertEquals(View.GONE, card.tvDayOffset.visibility)
        assertEquals(View.VISIBLE, card.tvTimezoneLocation.visibility)
        assertEquals("Tokyo (UTC+09:00)", card.tvTimezoneLocation.text.toString())
        // The device is on UTC: the local card shows the same rise, a day earlier there.
        assertEquals(View.VISIBLE, b.localTimecard.visibility)
        // 04:25 at UTC+09:00 is 19:25 UTC on the day before, hence the earlier date.
        assertEquals("2024-06-20", b.localTimecard.binding.tvDate.text.toString())

        idleUntil("the sun path image") { b.sunPathImage.drawable != null }
        val image = b.sunPathImage
        val bitmap = (image.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // The horizon circle (red on the normal map) crosses the N axis at 0.4 * width above the centre.
        assertEquals(Color.RED, bitmap.getPixel(image.width / 2, image.height / 2 - (image.width * 0.4f).toInt()))
        // Centred on the place; it follows the place when the map moves.
        val values = FloatArray(9)
        image.imageMatrix.getValues(values)
        assertEquals(0f, values[Matrix.MTRANS_X], 1f)
        // Moves the map a hundredth of a degree east, which puts the place left of centre.
        home.mMap.moveCamera(CameraUpdateFactory.newLatLng(LatLng(35.68, 139.70)))
        image.imageMatrix.getValues(values)
        val p = home.mMap.projection.toScreenLocation(LatLng(35.68, 139.69))
        // The translation follows the place: its screen x minus half the image width.
        assertEquals(p.x - image.width / 2f, values[Matrix.MTRANS_X], 1f)
        // Guards against both sides staying near zero, which would pass without the image moving.
        assertTrue(values[Matrix.MTRANS_X] < -10f)
    }

    @Test
    fun localCardHiddenWhenDeviceZoneIsThePlaceZone() {
        // The device is in the place's zone, so a local card would only repeat the place card.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        val home = launch()
        home.viewModel.mapViewMode.value = PurchaseStatus.LifeTime
        home.viewModel.selectedPlace.value = tokyo()
        idleMainLooper()
        assertEquals(View.VISIBLE, home.binding!!.locationTimecard.visibility)
        assertEquals(View.GONE, home.binding!!.localTimecard.visibility)
    }

    @Test
    fun searchReturnsPlaceAtZoom15() {
        val home = launch()
        home.binding!!.btnSearch.performClick()
        // The search button starts the autocomplete activity for a result.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Autocomplete.ACTION, request.action)
        val place = Place.builder().setId("p1").setName("Paris").setLatLng(LatLng(48.85, 2.35)).build()
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Autocomplete.resultIntent(place))
        idleUntil("the place") { home.viewModel.selectedPlace.value?.placeName == "Paris" }
        // The result becomes a place with the Place id as its second field and zoom 15.
        assertEquals(SunPathLocation("Paris", "p1", 48.85, 2.35, 15), home.viewModel.selectedPlace.value)
        assertEquals(LatLng(48.85, 2.35), home.mMap.cameraPosition.target)
        assertEquals(15f, home.mMap.cameraPosition.zoom)
        assertEquals("Paris", home.binding!!.placeName.text.toString())
    }

    @Test
    fun mapCentreBecomesThePlace() {
        val home = launch()
        home.mMap.moveCamera(CameraUpdateFactory.newLatLng(LatLng(-33.9, 151.2)))
        home.binding!!.btnMapCentre.performClick()
        idleMainLooper()
        // A place taken from the map centre has an empty name, an empty id and zoom 0, unlike a
        // search result.
        assertEquals(SunPathLocation("", "", -33.9, 151.2, 0), home.viewModel.selectedPlace.value)
    }

    @Test
    fun mapTypeAndZoomButtons() {
        val home = launch()
        val b = home.binding!!
        // 1 and 2 are GoogleMap.MAP_TYPE_NORMAL and MAP_TYPE_SATELLITE. The path paint is cyan on
        // satellite and blue on normal.
        assertEquals(1, home.mMap.mapType)
        b.btnMapType.performClick()
        idleMainLooper()
        assertEquals(2, home.mMap.mapType)
        assertEquals(Color.CYAN, ColorConstants.pathPaint.color)
        b.btnMapType.performClick()
        idleMainLooper()
        assertEquals(1, home.mMap.mapType)
        assertEquals(Color.BLUE, ColorConstants.pathPaint.color)
        val zoom = home.mMap.cameraPosition.zoom
        b.btnZoomIn.performClick()
        assertEquals(zoom + 1, home.mMap.cameraPosition.zoom)
        b.btnZoomOut.performClick()
        b.btnZoomOut.performClick()
        // One step in and two out end one level below the start, but never under 2. A start of 2.5
        // goes to 3.5, then 2.5, then 2 instead of 1.5.
        assertEquals(maxOf(zoom - 1, 2f), home.mMap.cameraPosition.zoom)
    }

    @Test
    fun screenshotIsSavedAsJpegWithToast() {
        val home = launch()
        val resolver = shadowOf(activity.contentResolver)
        val bytes = ByteArrayOutputStream()
        // Whatever row id the insert gets, its stream is this one.
        for (id in 1L..20L) resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), bytes)
        // Tapped where a finger would: the button is clear of the date/time strip.
        AppDriver.tap(home.binding!!.btnScreenshot)
        // Waits for either outcome, so a save failure shows up as the alert check below rather
        // than as a timeout.
        idleUntil("the toast") { ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != null }
        // No error alert.
        assertEquals(null, (ShadowDialog.getLatestDialog() as AlertDialog?)?.findViewById<TextView>(android.R.id.message)?.text)
        assertEquals(app.getString(R.string.sun_path_has_been_saved), ShadowToast.getTextOfLatestToast())
        val values = resolver.insertStatements.single().contentValues
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".jpg"))
        val jpeg = bytes.toByteArray()
        // FF D8 is the JPEG start-of-image marker.
        assertEquals(0xFF.toByte(), jpeg[0])
        assertEquals(0xD8.toByte(), jpeg[1])
    }

    @Test
    fun trialDateGateShowsOverlayAndResolveUnlocks() {
        val home = launch()
        val b = home.binding!!
        val today = LocalDate.now()
        // The user scrolls the date strip a month ahead.
        home.childFragmentManager.fragments.filterIsInstance<DateTimeSelectFragment>().single().scrollToDate(today.plusDays(30))
        idleUntil("a month ahead") { home.viewModel.selectedDate.value == today.plusDays(30) }
        // The overlay shows the premium feature text, and the map stops scrolling.
        assertEquals(View.VISIBLE, b.frameContainerPurchase.visibility)
        assertEquals(app.getString(R.string.premium_feature_1_des), b.purchaseOptions.premiumText.text.toString())
        assertFalse(home.mMap.uiSettings.isScrollGesturesEnabled)
        // Asking the store again still answers Trial: the date stays locked.
        var answers = 0
        home.viewModel.mapViewMode.observe(home.viewLifecycleOwner) { answers++ }
        // The overlay's refresh button and the screen's billing init button both ask the store
        // again.
        for (button in listOf(b.purchaseOptions.btnRefresh, b.btnBillingInit)) {
            val before = answers
            button.performClick()
            idleUntil("the store's answer") { answers > before }
            assertEquals(View.VISIBLE, b.frameContainerPurchase.visibility)
            assertFalse(home.mMap.uiSettings.isScrollGesturesEnabled)
        }
        // Resolve sets the date back to today, which unlocks both the map and the overlay.
        b.purchaseOptions.resolveButton.performClick()
        idleUntil("today") { home.viewModel.selectedDate.value == today }
        assertEquals(View.GONE, b.frameContainerPurchase.visibility)
        assertTrue(home.mMap.uiSettings.isScrollGesturesEnabled)
    }

    @Test
    fun trialDateGateBounds() {
        val home = launch()
        val today = LocalDate.now()
        // Five days either side of today stays open and six locks; today itself is open.
        for ((days, locked) in listOf(5L to false, 6L to true, -5L to false, -6L to true, 0L to false)) {
            home.viewModel.selectedDate.value = today.plusDays(days)
            idleMainLooper()
            assertEquals("today + $days", locked, home.binding!!.frameContainerPurchase.visibility == View.VISIBLE)
        }
        // Paid users are not gated.
        home.viewModel.mapViewMode.value = PurchaseStatus.LifeTime
        home.viewModel.selectedDate.value = today.plusDays(60)
        idleMainLooper()
        assertEquals(View.GONE, home.binding!!.frameContainerPurchase.visibility)
    }

    @Test
    fun mainMenuItems() {
        launch()
        val nav = home().findNavController()
        mainMenu(app.getString(R.string.menu_feedback))
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("1.0.9"))
        val body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString() ?: ""
        // The feedback mail body carries the OS release, the status name and the device model.
        assertTrue(body, body.contains("Android: ${Build.VERSION.RELEASE}") && body.contains("Trial") && body.contains(Build.MODEL))

        mainMenu(app.getString(R.string.menu_share))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share wraps its intent in a chooser, so the share text is read from the intent under
        // EXTRA_INTENT.
        val share = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Sun path: https://play.google.com/"))

        // With activity checking on, starting an intent that nothing resolves throws. So the rate
        // item must open the https page while only a browser is registered, and the market link
        // once a store app is.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "web"; name = "Browser" }
        })
        mainMenu(app.getString(R.string.menu_rate))
        assertEquals("https", shadowOf(activity).nextStartedActivity.data!!.scheme)
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "market"; name = "Store" } })
        mainMenu(app.getString(R.string.menu_rate))
        assertEquals("market", shadowOf(activity).nextStartedActivity.data!!.scheme)
        // Turned off again so the remaining menu items need no resolver.
        shadowOf(app).checkActivities(false)

        mainMenu(app.getString(R.string.menu_help))
        assertEquals(1, helpCount(home()))

        mainMenu(app.getString(R.string.purchase))
        assertEquals(R.id.nav_purchase, AppDriver.destination(activity))
        // isPremium is false because the status is still Trial.
        assertFalse(nav.currentBackStackEntry!!.arguments!!.getBoolean("isPremium"))
        // Goes back to home before each next item, since the menu button is on home's binding.
        nav.popBackStack(); idleMainLooper()
        mainMenu(app.getString(R.string.menu_about))
        assertEquals(R.id.nav_about, AppDriver.destination(activity))
        nav.popBackStack(); idleMainLooper()
        mainMenu(app.getString(R.string.menu_calibrate))
        assertEquals(R.id.nav_calibrate, AppDriver.destination(activity))
    }

    @Test
    fun placeMenuSavesAndSelects() {
        val home = launch()
        home.viewModel.selectedPlace.value = tokyo()
        idleMainLooper()
        home.binding!!.btnPlaceMenu.performClick()
        clickMenuItem(app.getString(R.string.save_current_location))
        assertTrue(home.childFragmentManager.findFragmentByTag("game") is LocationEditDialogFragment)

        home.binding!!.btnPlaceMenu.performClick()
        clickMenuItem(app.getString(R.string.select_location))
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(LocationActivity::class.java.name, request.component!!.className)
        val picked = SunPathLocation("Oslo", "o", 59.91, 10.75, 15)
        // The location activity returns its pick under SelectLocationContract.EXTRA_LOCATION, and
        // the whole object becomes the selected place.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(SelectLocationContract.EXTRA_LOCATION, picked))
        idleMainLooper()
        assertEquals(picked, home.viewModel.selectedPlace.value)
    }

    @Test
    fun cameraButtonNeedsLocationPermission() {
        val home = launch()
        home.binding!!.btnCamera.performClick()
        idleMainLooper()
        // Without any location permission, the camera button first asks in a dialog, and the
        // negative button just closes it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.request_location), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleMainLooper()
        assertFalse(dialog.isShowing)

        // Coarse location alone is enough to go on to the camera permission screen.
        AppDriver.grant(Manifest.permission.ACCESS_COARSE_LOCATION)
        home.binding!!.btnCamera.performClick()
        idleMainLooper()
        assertEquals(R.id.nav_camera_permission, AppDriver.destination(activity))
    }

    @Test
    fun helpShowsOnFirstLaunchOnly() {
        // firstLaunch = null leaves the first-launch flag unset, so the app treats this start as
        // the first.
        AppDriver.reset(null, firstLaunch = null)
        val first = AppDriver.screen<HomeFragment>(AppDriver.start().get())
        idleUntil("the help overlay") { helpCount(first) == 1 }
        // The flag is written false once help has shown, and the second start reads it.
        idleUntil("the stored flag") { AppDriver.stored(SunHelpers.FIRST_LAUNCH) == false }
        val second = AppDriver.screen<HomeFragment>(AppDriver.start().get())
        // A short real wait plus idling gives any delayed help display the chance to appear before
        // the test asserts that none did.
        Thread.sleep(100)
        idleMainLooper()
        assertEquals(0, helpCount(second))
    }
}
