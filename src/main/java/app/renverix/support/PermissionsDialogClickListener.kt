/*
 * Reacts to a button press on a permissions dialog. Depending on the kind fixed at construction,
 * it either opens the system details page for this app or steps back in navigation.
 */
package app.renverix.support

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.pribenix.renverix.main.camera.PermissionsFragment
import androidx.navigation.fragment.findNavController

class PermissionsDialogClickListener(private val fragment: PermissionsFragment, private val kind: Int)
    : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Kind 0 opens this app's settings page; any other kind navigates up.
        when (kind) {
            0 -> {
                // ask for the permissions via application properties
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The settings screen is launched as a new task rather than inside the current
                // one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // A "package" URI built from this app's package name selects which app's details
                // page is shown.
                intent.setData(Uri.fromParts("package", fragment.requireActivity().packageName, null))
                fragment.startActivity(intent)
            }

            else -> {
                // The dialog and which arguments are ignored on both paths.
                fragment.findNavController().navigateUp()
            }
        }
    }
}
