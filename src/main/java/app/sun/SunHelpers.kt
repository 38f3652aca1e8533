package app.sun

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.location.DialogButtonListener
import com.google.android.gms.internal.play_billing.c3_2
import com.google.android.gms.maps.model.LatLng
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.DordeRioActivity
import app.util.g0_2
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import t1.d0_2
import t1.k_2
import x1.d_2
import x1.f_2

val Context.dataStore: k_2 by g0_2.e("settings", null, 14)

object SunHelpers {
    val FIRST_LAUNCH = f_2("FirstLaunch")
    val ONE_TIME_PS = f_2("OneTimePS")
    val USER_TYPE = f_2("userType")

    fun formatLocation(context: Context, location: LatLng) =
        context.getString(
            R.string.lat_lng,
            Location.convert(location.latitude, Location.FORMAT_DEGREES),
            Location.convert(location.longitude, Location.FORMAT_DEGREES)
        )

    suspend fun getTrialType(activity: DordeRioActivity): PurchaseStatus {
        val purchaseFlow = activity.dataStore as d_2
        val map = purchaseFlow.a.a()

        val d0 = d0_2(map, 3)
        // A missing userType entry reads as "Trial".
        val userType = c3_2.q(d0) as String? ?: "Trial"

        // valueOf throws IllegalArgumentException for an unknown stored name, so that case returns
        // Trial.
        return try {
            PurchaseStatus.valueOf(userType)
        } catch (e: Exception) {
            PurchaseStatus.Trial
        }
    }

    fun saveBitmap(activity: FragmentActivity, bitmap: Bitmap, date: LocalDate) {
        try {
            // The date format follows the device locale, so saving twice on the same date asks for
            // the same display name.
            val dateStr = date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
            val fileName = "${activity.getString(R.string.app_name)}_$dateStr.jpg"

            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
            // This saves the image under DCIM through MediaStore's RELATIVE_PATH column.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)

            // If insert or openOutputStream returns null, the !! throws, and the catch below shows
            // that as an alert.
            val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!

            val stream = activity.contentResolver.openOutputStream(uri)!!
            // Quality 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()
            Toast.makeText(activity, activity.getString(R.string.sun_path_has_been_saved), Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            // An exception with no message shows an alert with an empty body.
            showAlert(activity, message = e.message ?: "")
        }
    }

    // The title defaults to the localized warning string, and onClick defaults to doing nothing.
    fun showAlert(context: Context, title: String = context.getString(R.string.warning), message: String, onClick: () -> Unit = EmptyClickAction) {
        val alertDialog = n5.b_2(context)
        alertDialog.h(title)
        (alertDialog.H as e.f_2).f = message
        alertDialog.f(R.string.ok, DialogButtonListener(onClick))
        alertDialog.d().show()
    }
}
