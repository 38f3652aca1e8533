package menus

import android.os.Handler
import android.view.MenuItem
import app.menu.TaggedWrapper

/** A menu: [close] closes it, and all menus above it when asked to. */
interface MenuBuilder {
    fun close(closeAllMenus: Boolean)

    /** Runs the item's action, e.g. opens its submenu. */
    fun performItemAction(item: MenuItemImpl, flags: Int): Boolean
}

/** A submenu; [getRootMenu] is the menu it belongs to at the top. */
interface SubMenuBuilder : MenuBuilder {
    fun getRootMenu(): MenuBuilder
}

/** A menu item. */
interface MenuItemImpl : MenuItem

/** Told when menus close and submenus open. */
interface MenuPresenterCallback {
    fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean)

    fun onOpenSubMenu(subMenu: MenuBuilder): Boolean
}

/** Told of item selection and mode changes of a menu. */
interface MenuBuilderCallback {
    fun onMenuItemSelected(menu: MenuBuilder?, item: MenuItem): Boolean

    fun onMenuModeChange(menu: MenuBuilder)
}

/** A menu shown in the cascade: its menu [menu]. */
class CascadingMenuInfo(@JvmField val menu: MenuBuilder)

/**
 * Cascading popup menus: [subMenuHoverHandler] posts submenu opens, [showingMenus] lists the menus
 * shown, outermost first.
 */
class CascadingMenuPopup(@JvmField val subMenuHoverHandler: Handler, @JvmField val showingMenus: List<Any?>)

/**
 * Opens the hovered item's submenu: the menu shown after the hovered one ([next]) is closed first,
 * then the item's action runs in [menu].
 */
class SubMenuOpenRunnable(
    private val owner: TaggedWrapper,
    private val next: CascadingMenuInfo?,
    private val item: MenuItemImpl,
    private val menu: MenuBuilder,
    private val flags: Int
) : Runnable {
    override fun run() {
        next?.menu?.close(false)
        if (item.isEnabled && item.hasSubMenu()) menu.performItemAction(item, flags)
    }
}
