package app.menu

import androidx.appcompat.widget.ActionMenuView

// ActionMenuView keeps its menu callbacks in package-private fields without getters; these read them.

/** The menu-builder callback set with setMenuCallbacks, when it is one of ours. */
internal val ActionMenuView.e0: h.m_2?
    get() = fieldValue("mMenuBuilderCallback") as? h.m_2

/** The item listener set with setOnMenuItemClickListener. */
internal val ActionMenuView.j0: Any?
    get() = fieldValue("mOnMenuItemClickListener")

private fun ActionMenuView.fieldValue(name: String): Any? =
    ActionMenuView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)
