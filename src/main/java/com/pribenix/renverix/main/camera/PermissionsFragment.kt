/*
 * Gates the camera screen behind the CAMERA permission. Every time the fragment starts, it
 * navigates on if the permission is granted, shows a rationale dialog when the system says one is
 * warranted, or otherwise requests the permission through the result launcher. The launcher result
 * and both dialog buttons go to helper objects that receive this fragment.
 */
package com.pribenix.renverix.main.camera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.pribenix.app.renverix.R
import app.renverix.support.PermissionResultCallback
import kotlinx.coroutines.launch
import app.renverix.support.PermissionsDialogClickListener
import app.renverix.support.navigateToCamera

class PermissionsFragment: Fragment() {
    companion object {
        const val DEFAULT_CODE: Int = 0
    }

    /**
     * As a property initialiser, this registration runs during construction, before the fragment
     * is created, which registerForActivityResult requires.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionResultCallback(this))

    // The rationale on screen; it closes when the screen stops, and onStart shows it again.
    private var rationaleDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        // Checking in onStart instead of onCreate means each return to the screen re-evaluates the
        // permission.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) {
            // The coroutine is tied to the fragment's lifecycle and is cancelled if that lifecycle
            // is destroyed.
            lifecycleScope.launch { navigateToCamera(this@PermissionsFragment) }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                Manifest.permission.CAMERA
            )
        ) {
            showRationaleDialog()
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onStop() {
        // Dismissing here keeps the dialog from outliving the visible screen.
        rationaleDialog?.dismiss()
        super.onStop()
    }

    fun showRationaleDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .apply {
                setTitle(R.string.permission_request)
                setMessage(R.string.help_info_camera_permission)
                // The two buttons use the same listener type, built with 0 for request and 1 for
                // cancel.
                setPositiveButton(R.string.request, PermissionsDialogClickListener(this@PermissionsFragment, 0))
                setNegativeButton(R.string.cancel, PermissionsDialogClickListener(this@PermissionsFragment, 1))
            }.create().apply {
                show()
                rationaleDialog = this
                // A touch outside the dialog does not close it, but the back key still can, since
                // setCancelable is left unchanged.
                setCanceledOnTouchOutside(false)
            }
    }
}
