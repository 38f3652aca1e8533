package com.pribenix.app.renverix.databinding

import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText

/**
 * Views of dialog_add_location (LocationEditDialogFragment looks them up itself).
 */
class DialogAddLocationBinding(
    val root: LinearLayout,
    val textFieldLatitude: TextInputEditText,
    val textFieldLongitude: TextInputEditText,
    val textFieldPlaceName: TextInputEditText
)
