package app.dorderio.handlers

import android.content.DialogInterface

/**
 * Negative button of the home screen's dialogs: closes the dialog and nothing else. The kind names
 * the dialog and does not change what a click does.
 */
class CancelDialogListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
