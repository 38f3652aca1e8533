/*
 * Holds the Android runtime permissions array, which has only the camera permission.
 */
package app.renverix.support

import android.Manifest

object CameraPermissions {
    val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
}
