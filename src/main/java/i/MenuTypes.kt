package i

import android.view.MenuItem

/** Told when the pointer enters or leaves a menu item. */
interface h2_2 {
    fun m(menu: h.o_2, item: MenuItem)

    fun q(menu: h.o_2, item: h.q_2)
}

/** Told of a state change [r] and a reset [s]. */
interface c1_2 {
    fun r(newState: Int)

    fun s(reset: Int)
}

/** An action menu's presenter: [K] is told of its menus, [I] is its own menu. */
class m_2 {
    @JvmField
    var K: h.b0_2? = null

    @JvmField
    var I: h.o_2? = null
}

/** Handles a menu item; true when it did. */
interface MenuItemHandler {
    fun a(item: MenuItem): Boolean
}

/** A toolbar's menu handling: [p0] gets items first, then [r0], the toolbar's item listener. */
class ToolbarMenus(@JvmField val p0: MenuItemHandler, @JvmField var r0: Any?)

/** The item listener a toolbar gives its action menu. */
class n3_2(@JvmField val G: ToolbarMenus)
