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
import e.o0_2
import h.b0_2
import h.i0_2
import h.m_2
import h.q_2
import androidx.navigation.fragment.findNavController
import app.help.HelpFragment
import app.solvevel.HomeResultCallback
import i.c1_2
import i.h2_2
import androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
import i.n3_2
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Objects
import java.util.concurrent.CancellationException
import app.sunpath.SunPathLocation
import app.core.d1_2
import app.core.SessionHolder
import app.core.i2_2
import app.core.v_2
import app.callbacks.CompleterCallback
import app.callbacks.CompleterHandle
import app.util.Logger
import p.r_2
import r.c0_2
import r.k_2
import r.o_2
import capture.CameraConfig
import capture.ConfigProvider

/**
 * Shared callback implementation; what each callback does depends on [tag].
 */
open class TaggedWrapper : h2_2, b0_2, m_2, c1_2, z.c_2, ConfigProvider, CompleterCallback {

    /**
     * Holds a different type for each tag. Every method casts it to the type its own tag expects,
     * so calling a method under another tag throws ClassCastException.
     */
    @JvmField
    val target: Any?

    @JvmField
    val tag: Int

    /**
     * Tags 16 and 15 look their target up in k_2.a. Tag 1 gets a FIFO ArrayDeque, tag 21 an
     * insertion-ordered LinkedHashSet, and every other tag an unordered HashSet.
     */
    constructor(tag: Int) {
        this.tag = tag
        this.target = when (tag) {
            16 -> k_2.a.b(o_2::class.java) as o_2?
            15 -> k_2.a.b(c0_2::class.java) as c0_2?
            else -> when (tag) {
                1 -> ArrayDeque<Any>()
                21 -> LinkedHashSet<Any>()
                else -> HashSet<Any>()
            }
        }
    }

    constructor(target: Any?, tag: Int) {
        this.tag = tag
        this.target = target
    }

    /**
     * Tag 25 nests a second wrapper built with tag 29, whose target is the b0.d_2 lookup. Other
     * unlisted tags keep field a of the r.a_2 quirk, or null when that quirk is absent.
     */
    constructor(quirks: n.c_2, tag: Int) {
        this.tag = tag
        this.target = when (tag) {
            17 -> quirks.b(r.g_2::class.java) as r.g_2?
            25 -> TaggedWrapper(quirks, 29)
            29 -> quirks.b(b0.d_2::class.java) as b0.d_2?
            else -> {
                val quirk = quirks.b(r.a_2::class.java) as r.a_2?
                quirk?.a
            }
        }
    }

    constructor(
        size: Size,
        rect: Rect,
        rotationDegrees: Int
    ) {
        // Tag 23 delegates equals, hashCode and toString to the u.g_2 value built below.
        this.tag = 23

        val rotation: Int? = rotationDegrees
        check(rotation != null) { "Missing required properties: rotationDegrees" }

        this.target = u.g_2(
            size,
            rect,
            rotation
        )
    }

    /**
     * For a submenu the root menu is closed with c(false) before the presenter's callback K is
     * told. A null K means nothing is forwarded.
     */
    final override fun g(menu: h.o_2, allMenusAreClosing: Boolean) {
        if (menu is i0_2) {
            val rootMenu = menu.k()
            rootMenu.c(false)
        }

        val presenter = target as i.m_2
        val callback = presenter.K

        callback?.g(menu, allMenusAreClosing)
    }

    final override fun x(t: Throwable) {
        when (tag) {
            9 -> {
                val cameraSession = target as d1_2
                // All state checks and the b() call run under the session lock a.
                synchronized(cameraSession.a) {
                    val state = cameraSession.e.H as i2_2
                    state.stop()
                    val errorState = v_2.g(cameraSession.l)

                    // Only error states 6, 5 and 3 are logged and passed to b(). A
                    // CancellationException is never treated as an open failure.
                    val cameraIsCrashing =
                        errorState == 6 || errorState == 5 || errorState == 3

                    if (cameraIsCrashing && t !is CancellationException) {

                        Logger.warnWithCause(
                            "CaptureSession",
                            "Opening session with fail ${
                                v_2.i(
                                    cameraSession.l
                                )
                            }",
                            t
                        )

                        cameraSession.b()
                    }
                }
            }

            10 -> {
                Logger.error("ProcessingCaptureSession",
                    "open session failed ",
                    t)

                Objects.requireNonNull(target)
                throw NullPointerException()
            }

            else -> {

                // Calls o() on pair, then on every entry of n.d() listed before pair, stopping at
                // pair. Later entries are left alone, and if pair is absent every entry is called.
                val pair = target as SessionHolder
                pair.o()
                val n = pair.b
                val it = (n.d() as ArrayList<*>).iterator()
                while (it.hasNext()) {
                    val state2 = it.next() as SessionHolder
                    if (state2 === pair) {
                        break
                    }
                    state2.o()
                }
                // The removal runs under n.b, the same lock guarding n.e.
                synchronized(n.b) { (n.e as MutableSet<Any>).remove(pair) }
            }
        }
    }

    final override fun j(result: Any?) {
    }

    final override fun getConfig(): CameraConfig {
        return target as CameraConfig
    }

    override fun r(newState: Int) {

    }

    override fun s(reset: Int) {

    }

    final override fun equals(other: Any?): Boolean {
        return when (tag) {
            23 -> {
                val camera = target as u.g_2
                camera == other
            }

            else -> super.equals(other)
        }
    }

    final override fun hashCode(): Int {
        return when (tag) {
            23 -> {
                val camera = target as u.g_2
                camera.hashCode()
            }

            else -> super.hashCode()
        }
    }

    final override fun toString(): String {
        return when (tag) {
            23 -> {
                val camera = target as u.g_2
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
        27 -> {
            val chain = target as z.d_2
            Preconditions.checkState(chain.m == null, "The result can only set once!")
            chain.m = result
            "FutureChain[${chain}]"
        }

        else -> {
            val main = target as z.k_2
            Preconditions.checkState(main.q == null, "The result can only set once!")
            main.q = result
            "ListFuture[${this}]"
        }
    }

    final override fun k(menu: h.o_2) {
        when (tag) {
            6 -> {
                val actionMenuView = target as ActionMenuView
                val mPresenter = actionMenuView.e0
                mPresenter?.k(menu)
            }
        }

    }


    final override fun o(subMenu: h.o_2): Boolean {

        val presenter = target as i.m_2

        if (subMenu === presenter.I) return false

        val callback = (target as i.m_2).K

        return if (callback != null) {
            callback.o(subMenu)
        } else false
    }

    final override fun l(menu: h.o_2?, item: MenuItem): Boolean {
        return when (tag) {
            6 -> {
                val actionMenuView = target as ActionMenuView
                val menuBuilderCallback = actionMenuView.j0

                if (menuBuilderCallback != null) {
                    val toolbarWrapper = menuBuilderCallback as n3_2
                    val toolbar = toolbarWrapper.G

                    when {
                        // The toolbar's p0 gets the item first. Only if it declines does it go to
                        // r0's window callback, with feature id 0.
                        toolbar.p0.a(item) -> {
                            true
                        }

                        toolbar.r0 != null -> {
                            val menuPresenterCallback = toolbar.r0
                            (menuPresenterCallback as o0_2).G.b.onMenuItemSelected(0, item)
                        }

                        else -> false
                    }
                } else false
            }

            else -> {

                // A null listener leaves the item unhandled. Any other case ends in true, even for
                // ids none of the branches match.
                val itemListener = (target as x6.b_2).e as OnMenuItemClickListener? ?: return false

                val wrapper = itemListener as HomeResultCallback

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

                true
            }
        }
    }

    final override fun m(menu: h.o_2, item: MenuItem) {
        val presenter = target as h.i_2

        // Cancels only the callbacks posted with this menu as token, i.e. a delayed open queued by
        // q().
        presenter.M.removeCallbacksAndMessages(menu)
    }

    /**
     * Hover handling. Pending posts of every token are cleared first, so at most one delayed open
     * is waiting at a time.
     */
    final override fun q(menu: h.o_2, item: q_2) {

        val presenter = target as h.i_2

        val handler: Handler = presenter.M

        handler.removeCallbacksAndMessages(null)

        var menuIndex = -1
        val itemCount = presenter.O.size

        for (index in 0 until itemCount) {
            if (menu === (presenter.O[index] as h.h_2).b) {
                menuIndex = index
                break
            }
        }

        // A menu not found in O posts nothing, after the earlier posts were already cleared.
        if (menuIndex == -1) {
            return
        }

        val nextIndex = menuIndex + 1

        // The entry after the hovered one, or null when the hovered menu is last in O.
        val menuReference = if (nextIndex < presenter.O.size) {
            presenter.O[nextIndex] as h.h_2
        } else {
            null
        }

        val runnable = h.g_2(this, menuReference, item, menu, 0)
        val time = SystemClock.uptimeMillis()
        // Delay before the hovered submenu is opened
        val postDelay = 200L
        // The runnable fires 200 ms after the hover, e.g. uptime 10000 gives 10200.
        val uptimeMillis = postDelay + time

        // Posting with menu as the token lets m() cancel exactly this pending open.
        presenter.M.postAtTime(runnable, menu, uptimeMillis)
    }

    companion object {
        /**
         * Volatile so a write from one thread is seen by readers on other threads.
         */
        @JvmField
        @Volatile
        var sInstance: TaggedWrapper? = null

        /**
         * Dynamic-range profiles are read only on API 33 or higher and only when present.
         * Otherwise the shared q.d_2.a is returned.
         */
        @JvmStatic
        fun fromCharacteristics(characteristics: r_2): TaggedWrapper {
            val sdkInt = Build.VERSION.SDK_INT
            var result: TaggedWrapper? = null
            if (sdkInt >= 33) {
                val profiles = characteristics.a(
                    CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES
                ) as DynamicRangeProfiles?
                if (profiles != null) {
                    // This check always passes here, because the enclosing branch already requires
                    // API 33.
                    Preconditions.checkState(
                        sdkInt >= 33,
                        "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher."
                    )
                    result = TaggedWrapper(q.c_2(profiles), 13)
                }
            }
            return result ?: q.d_2.a
        }
    }
}
