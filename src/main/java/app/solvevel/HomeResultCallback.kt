package app.solvevel

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.pribenix.renverix.main.map.HomeFragment
import androidx.appcompat.widget.PopupMenu
import app.sunpath.SunPathLocation
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import androidx.navigation.fragment.findNavController
import app.help.HelpFragment
import app.location.LocationEditDialogFragment
import app.sun.PurchaseStatus
import com.pribenix.app.renverix.R
import kotlinx.coroutines.launch

class HomeResultCallback(
    val fragment: HomeFragment,
    val kind: Int
) : ActivityResultCallback<Any?>, PopupMenu.OnMenuItemClickListener {

    /**
     * kind picks the handler. 0 handles an autocomplete activity result, and any other value
     * handles a chosen location.
     */
    override fun onActivityResult(o: Any?) {
        when (kind) {
            0 -> {
                val result = o as ActivityResult
                // Cancelled or failed searches, and results without an intent, are ignored.
                if (result.resultCode == Activity.RESULT_OK) {
                    val intent = result.data
                    if (null != intent) {
                        val place: Place = Autocomplete.getPlaceFromIntent(intent)
                        fragment.lifecycleScope.launch { fragment.updatePlaceInfo(place) }
                    }
                }
            }
            else -> {
                // A null location leaves the current selection unchanged.
                val sunLoc = o as SunPathLocation?
                if (null != sunLoc)
                    fragment.viewModel.selectedPlace.value = sunLoc
            }
        }
    }

    /**
     * Menu items of the popups: kind 2 is the place menu, any other kind the main menu. Any item
     * counts as handled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val wrapper = this
        val cameraContent = wrapper.fragment

        when (wrapper.kind) {
            2 -> when (item.itemId) {
                R.id.action_save_current_location -> {
                    // Without a current location nothing opens, but the item still counts
                    // as handled.
                    val sunPathLocation = cameraContent.viewModel.selectedPlace.value
                    if (sunPathLocation != null) {
                        val title = cameraContent.getString(R.string.save_current_location)
                        val lat = sunPathLocation.latitude
                        val lng = sunPathLocation.longitude
                        val place = sunPathLocation.placeName

                        val dialog = LocationEditDialogFragment(
                            title,
                            place,
                            lat,
                            lng
                        )
                        // "game" is the fragment-manager tag for the dialog.
                        dialog.show(cameraContent.childFragmentManager, "game")
                    }
                }
                R.id.action_select_location -> cameraContent.selectLocationLauncher.launch(Unit)
            }

            else -> {
                when (item.itemId) {
                    R.id.nav_about -> {
                        cameraContent.findNavController().navigate(R.id.nav_about, null)
                    }

                    R.id.nav_calibrate -> {
                        val navController = cameraContent.findNavController()
                        val bundle = Bundle()
                        navController.navigate(R.id.action_nav_home_to_nav_calibrate, bundle)
                    }

                    R.id.nav_feedback -> {
                        (cameraContent.viewModel.mapViewMode.value)?.name

                        val subject = cameraContent.getString(R.string.email_subject, "1.0.9")
                        val model = Build.MODEL
                        val manufacturer = Build.MANUFACTURER
                        val device = Build.DEVICE
                        val osVersion = Build.VERSION.RELEASE
                        val feedbackPreserve = cameraContent.getString(R.string.feedback_preserve_des)
                        val android = cameraContent.getString(R.string.user_info_android, osVersion)
                        val money = cameraContent.getString(R.string.user_info_mode, "$manufacturer $model")
                        val infoType = (cameraContent.viewModel.mapViewMode.value)?.name ?: ""
                        val userType = cameraContent.getString(R.string.user_info_type, infoType)
                        val versionApp = cameraContent.getString(R.string.app_version, "1.0.9")
                        val fbDes = cameraContent.getString(R.string.feedback_greeting)

                        // The body is HTML markup. It is converted by Html.fromHtml before
                        // being put in EXTRA_TEXT.
                        val text = fbDes + "<br\\><br\\><br\\><br\\><br\\>" +
                                "<hr\\>" + feedbackPreserve + "<br\\>" +
                                versionApp + "<br\\>" +
                                money + "<br\\>" +
                                android + "<br\\>" +
                                userType + "<br\\>"

                        val intent = Intent(Intent.ACTION_SEND).apply {
                            data = Uri.parse("mailto:")
                            putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                            putExtra(Intent.EXTRA_SUBJECT, subject)
                            putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text, 0))
                            type = "text/html"
                        }
                        cameraContent.startActivity(intent)
                    }

                    R.id.nav_help -> {
                        val fm = cameraContent.childFragmentManager
                        val transaction = fm.beginTransaction()
                        // add() rather than replace(), so the help screen sits above
                        // whatever frame_container_help already holds. It is tagged by its
                        // class's simple name.
                        transaction.add(
                            R.id.frame_container_help,
                            HelpFragment(),
                            HelpFragment::class.simpleName
                        )
                        transaction.commit()
                    }

                    R.id.nav_purchase -> {
                        val navContoller = cameraContent.findNavController()
                        // Any status other than Trial, including null, counts as premium.
                        val isPremium = cameraContent.viewModel.mapViewMode.value != PurchaseStatus.Trial
                        val bundle = Bundle()
                        bundle.putBoolean("isPremium", isPremium)
                        navContoller.navigate(R.id.action_nav_home_to_nav_purchase, bundle)
                    }

                    R.id.nav_rate -> {
                        // The store app's market scheme is tried first. When no activity
                        // handles it, the web store page is opened instead.
                        try {
                            val url = Uri.parse("market://details?id=com.example.app")
                            val intent = Intent(Intent.ACTION_VIEW, url)
                            cameraContent.startActivity(intent)

                        } catch (e: ActivityNotFoundException) {
                            val url2 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
                            val intent2 = Intent(Intent.ACTION_VIEW, url2)
                            cameraContent.startActivity(intent2)
                        }
                    }

                    R.id.nav_share -> {
                        val shareIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, "${cameraContent.getString(R.string.here_is_link)} ${cameraContent.getString(
                                R.string.app_name)}: https://play.google.com/store/apps/details?id=com.example.app")
                            type = "text/plain"
                        }
                        // The chooser is shown on every share, with null letting the
                        // system pick its default title.
                        cameraContent.startActivity(Intent.createChooser(shareIntent, null))
                    }
                }
            }
        }

        return true
    }
}
