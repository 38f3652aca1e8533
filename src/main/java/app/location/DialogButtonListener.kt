/*
 * Dispatches a dialog button press by type: 0 casts target to LocationEditDialogFragment and
 * cancels its dialog, while any other value invokes target as a no-argument function.
 */
package app.location

import android.content.DialogInterface

class DialogButtonListener(private val target: Any, private val type: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> (target as LocationEditDialogFragment).dialog?.cancel()
            else -> (target as Function0<*>).invoke()
        }
    }
}
