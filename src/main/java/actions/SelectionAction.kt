package actions

import options.OptionHolder
import selection.OptionEntry

/** Choosing [entry] of [holder]. */
class SelectionAction(@JvmField val kind: Int, @JvmField val holder: OptionHolder, @JvmField val entry: OptionEntry)
