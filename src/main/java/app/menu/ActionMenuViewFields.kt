package app.menu

import androidx.appcompat.widget.ActionMenuView
import menus.MenuBuilderCallback

// ActionMenuView keeps its menu callbacks in package-private fields without getters; these read them.

/** The menu-builder callback set with setMenuCallbacks, when it is one of ours. */
internal val ActionMenuView.menuBuilderCallback: MenuBuilderCallback?
    get() = fieldValue("mMenuBuilderCallback") as? MenuBuilderCallback

/** The item listener set with setOnMenuItemClickListener. */
internal val ActionMenuView.onMenuItemClickListener: Any?
    get() = fieldValue("mOnMenuItemClickListener")

private fun ActionMenuView.fieldValue(name: String): Any? =
    ActionMenuView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)
