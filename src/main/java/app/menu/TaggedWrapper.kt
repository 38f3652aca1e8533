/*
 * Combines several callback roles in one object whose behaviour is picked by the integer tag, with
 * a single target that each callback casts to the type it needs. Menu callbacks forward closes,
 * submenu opens, mode changes and item selections to presenters and toolbars. The popup path runs
 * home-screen actions such as saving a location, navigating, sending feedback, showing help,
 * purchase, rating and sharing. Future callbacks finish capture sessions under their locks, and
 * attachCompleter stores a completer at most once. Hover enter posts a delayed submenu open keyed
 * by the menu, which hover exit cancels, and the companion builds a dynamic-range wrapper from
 * camera characteristics.
 */
package app.menu

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.DynamicRangeProfiles
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.Html
import android.util.Size
import android.view.MenuItem
import androidx.appcompat.widget.ActionMenuView
import androidx.core.util.Preconditions
import app.sun.PurchaseStatus
import com.pribenix.app.renverix.R
import app.location.LocationEditDialogFragment
import menus.ToolbarMenuCallback
import menus.MenuPresenterCallback
import menus.SubMenuBuilder
import menus.MenuBuilderCallback
import menus.MenuItemImpl
import androidx.navigation.fragment.findNavController
import app.help.HelpFragment
import app.solvevel.HomeResultCallback
import menus.StateChangeListener
import menus.MenuItemHoverListener
import androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
import menus.ToolbarMenuItemClickListener
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Objects
import java.util.concurrent.CancellationException
import app.sunpath.SunPathLocation
import app.core.CaptureSession
import app.core.SessionHolder
import app.core.StoppableOpener
import app.core.SessionStates
import app.callbacks.CompleterCallback
import app.callbacks.CompleterHandle
import app.util.Logger
import camera.CameraCharacteristicsCompat
import cameraquirks.Tag15Quirk
import cameraquirks.DeviceQuirks
import cameraquirks.Tag16Quirk
import capture.CameraConfig
import capture.ConfigProvider

/**
 * Shared callback implementation; what each callback does depends on [tag].
 */
open class TaggedWrapper : MenuItemHoverListener, MenuPresenterCallback, MenuBuilderCallback, StateChangeListener, futures.FutureCallback, ConfigProvider, CompleterCallback {

    /**
     * Both fields are set once per constructor. Callbacks cast target to whatever type their tag
     * implies, so pairing a target with the wrong tag fails with ClassCastException at the cast.
     */
    @JvmField
    val target: Any?

    @JvmField
    val tag: Int

    /**
     * Tags 16 and 15 look their target up in DeviceQuirks.a. Tag 1 gets a FIFO ArrayDeque, tag 21 an
     * insertion-ordered LinkedHashSet, and every other tag an unordered HashSet.
     */
    constructor(tag: Int) {
        this.tag = tag
        this.target = when (tag) {
            // The nullable casts let target be null when the lookup finds no quirk of that class.
            16 -> DeviceQuirks.a.get(Tag16Quirk::class.java) as Tag16Quirk?
            15 -> DeviceQuirks.a.get(Tag15Quirk::class.java) as Tag15Quirk?
            else -> when (tag) {
                // Each wrapper gets its own new collection, so two wrappers with the same tag
                // never share one.
                1 -> ArrayDeque<Any>()
                21 -> LinkedHashSet<Any>()
                else -> HashSet<Any>()
            }
        }
    }

    /**
     * The target is stored as given, so the caller must pair it with the tag the callbacks expect,
     * for example an ActionMenuView with tag 6 or a CaptureSession with tag 9.
     */
    constructor(target: Any?, tag: Int) {
        this.tag = tag
        this.target = target
    }

    /**
     * Tag 25 nests a second wrapper built with tag 29, whose target is the cameraquirks.Tag29Quirk lookup. Other
     * unlisted tags keep field a of the cameraquirks.ValueQuirk quirk, or null when that quirk is absent.
     */
    constructor(quirks: cameraquirks.QuirkSet, tag: Int) {
        this.tag = tag
        this.target = when (tag) {
            // As with the other quirk lookups, a missing quirk leaves target null.
            17 -> quirks.get(cameraquirks.Tag17Quirk::class.java) as cameraquirks.Tag17Quirk?
            25 -> TaggedWrapper(quirks, 29)
            29 -> quirks.get(cameraquirks.Tag29Quirk::class.java) as cameraquirks.Tag29Quirk?
            else -> {
                // A missing ValueQuirk yields null through the safe call, not an exception.
                val quirk = quirks.get(cameraquirks.ValueQuirk::class.java) as cameraquirks.ValueQuirk?
                quirk?.a
            }
        }
    }

    /**
     * Unlike the other constructors this one takes no tag, because its tag is always 23.
     */
    constructor(
        size: Size,
        rect: Rect,
        rotationDegrees: Int
    ) {
        // Tag 23 delegates equals, hashCode and toString to the camera.ResolutionInfo value built below.
        this.tag = 23

        val rotation: Int? = rotationDegrees
        check(rotation != null) { "Missing required properties: rotationDegrees" }

        this.target = camera.ResolutionInfo(
            size,
            rect,
            rotation
        )
    }

    /**
     * For a submenu the root menu is closed with close(false) before the presenter's callback itself is
     * told. A null callback means nothing is forwarded.
     */
    final override fun onCloseMenu(menu: menus.MenuBuilder, allMenusAreClosing: Boolean) {
        // Only submenus close their root; a top-level menu goes straight to the callback.
        if (menu is SubMenuBuilder) {
            val rootMenu = menu.getRootMenu()
            rootMenu.close(false)
        }

        // This cast assumes an ActionMenuPresenter target whatever the tag, so only wrappers built
        // around a presenter can receive this call.
        val presenter = target as menus.ActionMenuPresenter
        val callback = presenter.callback

        callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    /**
     * Tag 9 closes a CaptureSession, tag 10 logs a processing-session failure, and every other tag
     * walks a SessionHolder's repository.
     */
    final override fun onFailure(t: Throwable) {
        when (tag) {
            9 -> {
                val cameraSession = target as CaptureSession
                // All state checks and the finishClose() call run under the session lock a.
                synchronized(cameraSession.a) {
                    // The opener is stopped in every case, even when the state check below ends up
                    // logging nothing and skipping finishClose().
                    val state = cameraSession.sessionOpener.opener as StoppableOpener
                    state.stop()
                    // The state's ordinal is compared with plain numbers, so the check depends on
                    // the order of entries in the state enumeration.
                    val errorState = SessionStates.ordinalOf(cameraSession.state)

                    // Only error states 6, 5 and 3 are logged and passed to finishClose(). A
                    // CancellationException is never treated as an open failure.
                    val cameraIsCrashing =
                        errorState == 6 || errorState == 5 || errorState == 3

                    if (cameraIsCrashing && t !is CancellationException) {

                        Logger.warnWithCause(
                            "CaptureSession",
                            "Opening session with fail ${
                                SessionStates.nameOf(
                                    cameraSession.state
                                )
                            }",
                            t
                        )

                        // Still inside the lock, so no other thread holding the session lock can
                        // see the state change halfway.
                        cameraSession.finishClose()
                    }
                }
            }

            10 -> {
                // Only the ProcessingCaptureSession label separates this log entry from the
                // CaptureSession warning of tag 9.
                Logger.error("ProcessingCaptureSession",
                    "open session failed ",
                    t)

                Objects.requireNonNull(target)
                throw NullPointerException()
            }

            else -> {

                // Calls finishClose() on pair, then on every entry of repository.getSessions() listed before pair, stopping at
                // pair. Later entries are left alone, and if pair is absent every entry is called.
                val pair = target as SessionHolder
                // The failing holder is finished first. With sessions [A, B, pair, C], the calls
                // go to pair, A and B, and C is skipped.
                pair.finishClose()
                val repository = pair.repository
                // getSessions() must return an ArrayList or the cast throws before any earlier
                // holder is finished.
                val it = (repository.getSessions() as ArrayList<*>).iterator()
                while (it.hasNext()) {
                    val state2 = it.next() as SessionHolder
                    if (state2 === pair) {
                        break
                    }
                    state2.finishClose()
                }
                // The removal runs under repository.lock, the same lock guarding repository.creatingSessions.
                synchronized(repository.lock) { (repository.creatingSessions as MutableSet<Any>).remove(pair) }
            }
        }
    }

    /**
     * Success needs no work here; only failures change session state.
     */
    final override fun onSuccess(result: Any?) {
    }

    /**
     * Valid only when the target is a CameraConfig, whatever the tag.
     */
    final override fun getConfig(): CameraConfig {
        return target as CameraConfig
    }

    /**
     * State changes and resets are ignored for every tag.
     */
    override fun onStateChanged(newState: Int) {

    }

    override fun onReset(reset: Int) {

    }

    /**
     * Tag 23 uses the ResolutionInfo's equality; all other tags keep identity equality from Any.
     */
    final override fun equals(other: Any?): Boolean {
        return when (tag) {
            23 -> {
                val camera = target as camera.ResolutionInfo
                camera == other
            }

            else -> super.equals(other)
        }
    }

    /**
     * Follows the same split as equals, so tag-23 wrappers that compare equal also hash alike.
     */
    final override fun hashCode(): Int {
        return when (tag) {
            23 -> {
                val camera = target as camera.ResolutionInfo
                camera.hashCode()
            }

            else -> super.hashCode()
        }
    }

    /**
     * Tag 23 prints the ResolutionInfo; other tags use the default class-and-hash text.
     */
    final override fun toString(): String {
        return when (tag) {
            23 -> {
                val camera = target as camera.ResolutionInfo
                return camera.toString()
            }

            else -> super.toString()
        }
    }

    /**
     * Each result can be stored once. Preconditions.checkState checks the slot is still null before the assignment,
     * so a second call fails there. The returned string is only a label.
     */
    final override fun attachCompleter(result: CompleterHandle): Any? = when (tag) {
        // Tag 27 stores the completer on a ChainedFuture; every other tag assumes a ListFuture
        // target.
        27 -> {
            val chain = target as futures.ChainedFuture
            // When the slot is already filled, checkState throws IllegalStateException and the
            // existing completer stays in place.
            Preconditions.checkState(chain.completer == null, "The result can only set once!")
            chain.completer = result
            "FutureChain[${chain}]"
        }

        else -> {
            // This label is built from the wrapper's own toString, whereas the tag-27 label uses
            // the chain's.
            val main = target as futures.ListFuture
            Preconditions.checkState(main.completer == null, "The result can only set once!")
            main.completer = result
            "ListFuture[${this}]"
        }
    }

    /**
     * Only tag 6 forwards mode changes; every other tag ignores them.
     */
    final override fun onMenuModeChange(menu: menus.MenuBuilder) {
        when (tag) {
            6 -> {
                val actionMenuView = target as ActionMenuView
                // A view with no callback attached skips the forward.
                val mPresenter = actionMenuView.menuBuilderCallback
                mPresenter?.onMenuModeChange(menu)
            }
        }

    }


    /**
     * Assumes an ActionMenuPresenter target, as onCloseMenu does.
     */
    final override fun onOpenSubMenu(subMenu: menus.MenuBuilder): Boolean {

        val presenter = target as menus.ActionMenuPresenter

        // Opening the presenter's own root menu is refused by identity, so only real submenus
        // reach the callback.
        if (subMenu === presenter.menu) return false

        val callback = (target as menus.ActionMenuPresenter).callback

        // With no callback, submenu opens are reported as not handled.
        return if (callback != null) {
            callback.onOpenSubMenu(subMenu)
        } else false
    }

    /**
     * Tag 6 routes the item through the toolbar; every other tag treats the target as a PopupMenu.
     */
    final override fun onMenuItemSelected(menu: menus.MenuBuilder?, item: MenuItem): Boolean {
        return when (tag) {
            6 -> {
                val actionMenuView = target as ActionMenuView
                // With no listener, the result is false and the toolbar is never reached.
                val menuBuilderCallback = actionMenuView.onMenuItemClickListener

                if (menuBuilderCallback != null) {
                    val toolbarWrapper = menuBuilderCallback as ToolbarMenuItemClickListener
                    val toolbar = toolbarWrapper.toolbar

                    when {
                        // The toolbar's menuHostHelper gets the item first. Only if it declines does it go to
                        // onMenuItemClickListener's window callback, with feature id 0.
                        toolbar.menuHostHelper.a(item) -> {
                            true
                        }

                        // Reached only when the menuHostHelper returns false.
                        toolbar.onMenuItemClickListener != null -> {
                            val menuPresenterCallback = toolbar.onMenuItemClickListener
                            (menuPresenterCallback as ToolbarMenuCallback).actionBar.windowCallback.onMenuItemSelected(0, item)
                        }

                        else -> false
                    }
                } else false
            }

            else -> {

                // A popup without a click listener returns false, so the item counts as not
                // handled.
                val itemListener = (target as menus.PopupMenu).menuItemClickListener as OnMenuItemClickListener? ?: return false

                // The listener must be a HomeResultCallback; kind picks which menu's IDs are
                // matched and fragment is the host for every action.
                val wrapper = itemListener as HomeResultCallback

                val cameraContent = wrapper.fragment

                // Kind 2 handles the location menu; every other kind handles the navigation drawer
                // items.
                when (wrapper.kind) {
                    2 -> when (item.itemId) {
                        R.id.action_save_current_location -> {
                            // With no selected place the dialog is not shown, yet the method still
                            // returns true below.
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
                                // The dialog is added to the fragment's child manager under the
                                // tag "game".
                                dialog.show(cameraContent.childFragmentManager, "game")
                            }
                        }
                        // The launcher takes no input, so Unit is passed.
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
                                // The calibrate route is given an empty bundle with no arguments.
                                navController.navigate(R.id.action_nav_home_to_nav_calibrate, bundle)
                            }

                            R.id.nav_feedback -> {
                                (cameraContent.viewModel.mapViewMode.value)?.name

                                // The subject and the app-version line both use the fixed version
                                // string written here.
                                val subject = cameraContent.getString(R.string.email_subject, "1.0.9")
                                val model = Build.MODEL
                                val manufacturer = Build.MANUFACTURER
                                val device = Build.DEVICE
                                val osVersion = Build.VERSION.RELEASE
                                val feedbackPreserve = cameraContent.getString(R.string.feedback_preserve_des)
                                val android = cameraContent.getString(R.string.user_info_android, osVersion)
                                val money = cameraContent.getString(R.string.user_info_mode, "$manufacturer $model")
                                // A null view-mode value becomes an empty string in the user-type
                                // line.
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
                                // The send intent is started directly, without a chooser.
                                cameraContent.startActivity(intent)
                            }

                            R.id.nav_help -> {
                                val fm = cameraContent.childFragmentManager
                                val transaction = fm.beginTransaction()
                                transaction.add(
                                    R.id.frame_container_help,
                                    HelpFragment(),
                                    HelpFragment::class.simpleName
                                )
                                transaction.commit()
                            }

                            R.id.nav_purchase -> {
                                val navContoller = cameraContent.findNavController()
                                // Any value other than Trial, including null, counts as premium.
                                // For example, a null mode still sends isPremium true.
                                val isPremium = cameraContent.viewModel.mapViewMode.value != PurchaseStatus.Trial
                                val bundle = Bundle()
                                bundle.putBoolean("isPremium", isPremium)
                                navContoller.navigate(R.id.action_nav_home_to_nav_purchase, bundle)
                            }

                            R.id.nav_rate -> {
                                try {
                                    // The store-app URI is tried first, and a missing handler
                                    // raises ActivityNotFoundException, which sends the web URL
                                    // instead.
                                    val url = Uri.parse("market://details?id=com.example.app")
                                    val intent = Intent(Intent.ACTION_VIEW, url)
                                    cameraContent.startActivity(intent)

                                } catch (exception: ActivityNotFoundException) {
                                    // The fallback start is outside the try, so a failure here
                                    // propagates to the caller.
                                    val url2 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
                                    val intent2 = Intent(Intent.ACTION_VIEW, url2)
                                    cameraContent.startActivity(intent2)
                                }
                            }

                            R.id.nav_share -> {
                                // Plain text with the app link is offered to any app that handles
                                // ACTION_SEND.
                                val shareIntent = Intent().apply {
                                    action = Intent.ACTION_SEND
                                    putExtra(Intent.EXTRA_TEXT, "${cameraContent.getString(R.string.here_is_link)} ${cameraContent.getString(
                                        R.string.app_name)}: https://play.google.com/store/apps/details?id=com.example.app")
                                    type = "text/plain"
                                }
                                // A null chooser title leaves the system default heading.
                                cameraContent.startActivity(Intent.createChooser(shareIntent, null))
                            }
                        }
                    }
                }

                // Every popup item reaches this true, including IDs that matched no branch above.
                true
            }
        }
    }

    /**
     * Assumes a CascadingMenuPopup target, as hover enter does.
     */
    final override fun onItemHoverExit(menu: menus.MenuBuilder, item: MenuItem) {
        val presenter = target as menus.CascadingMenuPopup

        // Cancels only the callbacks posted with this menu as token, that is, a delayed open queued by
        // onItemHoverEnter().
        presenter.subMenuHoverHandler.removeCallbacksAndMessages(menu)
    }

    final override fun onItemHoverEnter(menu: menus.MenuBuilder, item: MenuItemImpl) {

        val presenter = target as menus.CascadingMenuPopup

        val handler: Handler = presenter.subMenuHoverHandler

        // Clearing with a null token drops every pending post, so at most one delayed open is
        // queued at a time across all menus.
        handler.removeCallbacksAndMessages(null)

        var menuIndex = -1
        // The loop looks for the hovered menu by identity, not equality, and stops at its first
        // match.
        val itemCount = presenter.showingMenus.size

        for (index in 0 until itemCount) {
            if (menu === (presenter.showingMenus[index] as menus.CascadingMenuInfo).menu) {
                menuIndex = index
                break
            }
        }

        // A menu not found in showingMenus posts nothing, after the earlier posts were already cleared.
        if (menuIndex == -1) {
            return
        }

        // For example, hovering the first showing menu (index 0) makes index 1 the reference, if
        // present.
        val nextIndex = menuIndex + 1

        // The entry after the hovered one, or null when the hovered menu is last in showingMenus.
        val menuReference = if (nextIndex < presenter.showingMenus.size) {
            presenter.showingMenus[nextIndex] as menus.CascadingMenuInfo
        } else {
            null
        }

        // The runnable gets this wrapper, the following entry, the item and the hovered menu, so
        // it can act once the delay ends.
        val runnable = menus.SubMenuOpenRunnable(this, menuReference, item, menu, 0)
        val time = SystemClock.uptimeMillis()
        // Delay before the hovered submenu is opened
        val postDelay = 200L
        // The runnable fires 200 ms after the hover, for example, uptime 10000 gives 10200.
        val uptimeMillis = postDelay + time

        // Posting with menu as the token lets onItemHoverExit() cancel exactly this pending open.
        presenter.subMenuHoverHandler.postAtTime(runnable, menu, uptimeMillis)
    }

    /**
     * sInstance is volatile so writes to it are seen across threads; nothing here assigns it.
     */
    companion object {
        @JvmField
        @Volatile
        var sInstance: TaggedWrapper? = null

        /**
         * Dynamic-range profiles are read only on API 33 or higher and only when present.
         * Otherwise the shared camera.DynamicRanges.a is returned.
         */
        @JvmStatic
        fun fromCharacteristics(characteristics: CameraCharacteristicsCompat): TaggedWrapper {
            // The version is read once and used for both the guard and the state check below.
            val sdkInt = Build.VERSION.SDK_INT
            var result: TaggedWrapper? = null
            if (sdkInt >= 33) {
                val profiles = characteristics.a(
                    CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES
                ) as DynamicRangeProfiles?
                if (profiles != null) {
                    Preconditions.checkState(
                        sdkInt >= 33,
                        "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher."
                    )
                    // Tag 13 marks the wrapper around DynamicRangesImpl built from the device's
                    // profiles.
                    result = TaggedWrapper(camera.DynamicRangesImpl(profiles), 13)
                }
            }
            // The shared fallback is returned below API 33 or when the characteristic is missing.
            return result ?: camera.DynamicRanges.a
        }
    }
}
