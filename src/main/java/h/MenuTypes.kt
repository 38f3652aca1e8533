package h

import android.os.Handler
import android.view.MenuItem
import app.menu.TaggedWrapper

/** A menu: [c] closes it, and all menus above it when asked to. */
interface o_2 {
    fun c(closeAllMenus: Boolean)

    /** Runs the item's action, e.g. opens its submenu. */
    fun performItemAction(item: q_2, flags: Int): Boolean
}

/** A submenu; [k] is the menu it belongs to at the top. */
interface i0_2 : o_2 {
    fun k(): o_2
}

/** A menu item. */
interface q_2 : MenuItem

/** Told when menus close and submenus open. */
interface b0_2 {
    fun g(menu: o_2, allMenusAreClosing: Boolean)

    fun o(subMenu: o_2): Boolean
}

/** Told of item selection and mode changes of a menu. */
interface m_2 {
    fun l(menu: o_2?, item: MenuItem): Boolean

    fun k(menu: o_2)
}

/** A menu shown in the cascade: its menu [b]. */
class h_2(@JvmField val b: o_2)

/** Cascading popup menus: [M] posts submenu opens, [O] lists the menus shown, outermost first. */
class i_2(@JvmField val M: Handler, @JvmField val O: List<Any?>)

/**
 * Opens the hovered item's submenu: the menu shown after the hovered one ([next]) is closed first,
 * then the item's action runs in [menu].
 */
class g_2(
    private val owner: TaggedWrapper,
    private val next: h_2?,
    private val item: q_2,
    private val menu: o_2,
    private val flags: Int
) : Runnable {
    override fun run() {
        next?.b?.c(false)
        if (item.isEnabled && item.hasSubMenu()) menu.performItemAction(item, flags)
    }
}
