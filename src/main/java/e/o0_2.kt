package e

import android.view.Window

/** A window's callback. */
class WindowCallbackHolder(@JvmField val b: Window.Callback)

/** A toolbar action bar's item listener: items go to the window callback of [G]. */
class o0_2(@JvmField val G: WindowCallbackHolder)
