package menus

/** A popup menu: [menuItemClickListener] is its item listener. */
class PopupMenu {
    @JvmField
    var menuItemClickListener: Any? = null
}
