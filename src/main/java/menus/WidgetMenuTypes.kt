package menus

import android.view.MenuItem

/** Told when the pointer enters or leaves a menu item. */
interface MenuItemHoverListener {
    fun onItemHoverExit(menu: MenuBuilder, item: MenuItem)

    fun onItemHoverEnter(menu: MenuBuilder, item: MenuItemImpl)
}

/** Told of a state change and a reset. */
interface StateChangeListener {
    fun onStateChanged(newState: Int)

    fun onReset(reset: Int)
}

/** An action menu's presenter: [callback] is told of its menus, [menu] is its own menu. */
class ActionMenuPresenter {
    @JvmField
    var callback: MenuPresenterCallback? = null

    @JvmField
    var menu: MenuBuilder? = null
}

/** Handles a menu item; true when it did. */
interface MenuItemHandler {
    fun a(item: MenuItem): Boolean
}

/**
 * A toolbar's menu handling: [menuHostHelper] gets items first, then [onMenuItemClickListener], the
 * toolbar's item listener.
 */
class ToolbarMenus(@JvmField val menuHostHelper: MenuItemHandler, @JvmField var onMenuItemClickListener: Any?)

/** The item listener a toolbar gives its action menu. */
class ToolbarMenuItemClickListener(@JvmField val toolbar: ToolbarMenus)
