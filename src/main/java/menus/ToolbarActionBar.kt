package menus

import android.view.Window

/** A toolbar action bar and its window's callback. */
class ToolbarActionBar(@JvmField val windowCallback: Window.Callback)

/** A toolbar action bar's item listener: items go to the window callback of [actionBar]. */
class ToolbarMenuCallback(@JvmField val actionBar: ToolbarActionBar)
