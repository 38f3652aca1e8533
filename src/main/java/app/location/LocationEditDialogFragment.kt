/*
 * Builds a location entry dialog from the dialog_add_location layout, prefills the name and
 * coordinates given to the constructor, and validates the fields when the positive button is
 * pressed. The positive handler is installed from the show listener, so a failed check shows a
 * toast and leaves the dialog open. Only valid input reaches the LocationSelectedListener captured
 * in onAttach, and the dialog is dismissed right after that. onAttach must have run against a host
 * implementing LocationSelectedListener before a valid save, or the lateinit field is still unset.
 */
package app.location

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.pribenix.app.renverix.databinding.DialogAddLocationBinding
import app.helpers.CoordinateFormatter
import app.sunpath.SunPathLocation

import com.google.android.material.textfield.TextInputEditText
import com.pribenix.app.renverix.R

import java.util.UUID

import kotlin.math.abs

/**
 * Each null argument leaves its field or the title empty; coordinates are shown through
 * CoordinateFormatter.formatPrecise.
 */
class LocationEditDialogFragment(
    private val title: String?,
    private val placeName: String?,
    private val latitude: Double?,
    private val longitude: Double?
) : DialogFragment() {

    /**
     * Set only in onAttach and only for a host implementing LocationSelectedListener; reading it
     * while unset throws UninitializedPropertyAccessException.
     */
    private lateinit var locationSelectedListener: LocationSelectedListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity?.let { hostActivity ->
            val builder = AlertDialog.Builder(hostActivity)
            // Inflated with no parent because the AlertDialog supplies its own container through
            // setView.
            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_add_location, null, false)
            // Remembers which input field is missing from the layout
            var missingId = R.id.textField_latitude
            val latitudeField = view.findViewById<TextInputEditText>(R.id.textField_latitude)
            if (latitudeField != null) {
                // missingId is moved on before each next lookup, so if that lookup returns null it
                // names that field, e.g. a missing longitude field leaves textField_longitude.
                missingId = R.id.textField_longitude
                val longitudeField = view.findViewById<TextInputEditText>(R.id.textField_longitude)
                if (longitudeField != null) {
                    missingId = R.id.textField_place_name
                    val placeNameField = view.findViewById<TextInputEditText>(R.id.textField_place_name)
                    if (placeNameField != null) {
                        // The binding is built by hand from the three found fields; the cast
                        // requires the layout's root view to be a LinearLayout.
                        val binding = DialogAddLocationBinding(view as LinearLayout, latitudeField, longitudeField, placeNameField)
                        placeName?.let { placeNameField.setText(it) }
                        latitude?.let { binding.textFieldLatitude.setText(CoordinateFormatter.formatPrecise(it)) }
                        longitude?.let { binding.textFieldLongitude.setText(CoordinateFormatter.formatPrecise(it)) }
                        builder.setView(binding.root)
                        // The null listener here is replaced at show time, where the real save
                        // handler is attached.
                        builder.setPositiveButton(getString(R.string.save).uppercase(), null)
                        builder.setNegativeButton(getString(R.string.cancel).uppercase(), DialogButtonListener(this, 0))
                        builder.setTitle(title)

                        val dialog = builder.create()
                        dialog.setOnShowListener {
                            // Replacing the button's click listener bypasses AlertDialog's
                            // automatic dismiss, so the dialog closes only through the explicit
                            // dismiss below.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                                val name = binding.textFieldPlaceName.text.toString()
                                val lat = binding.textFieldLatitude.text.toString().toDoubleOrNull()
                                val lon = binding.textFieldLongitude.text.toString().toDoubleOrNull()
                                // Checks run in order and stop at the first failure, so one toast
                                // shows per press; e.g. a blank name with latitude 95 reports only
                                // the name.
                                when {
                                    name.isBlank() -> {
                                        Toast.makeText(requireContext(), getString(R.string.location_name_required), Toast.LENGTH_LONG).show()
                                    }
                                    lat == null -> {
                                        Toast.makeText(requireContext(), getString(R.string.latitude_name_required), Toast.LENGTH_LONG).show()
                                    }
                                    // The bound is strict: 90.0 and -90.0 are rejected, 89.999 is
                                    // accepted.
                                    abs(lat) >= 90.0 -> {
                                        Toast.makeText(requireContext(), R.string.latitude_out_of_rang, Toast.LENGTH_LONG).show()
                                    }
                                    lon == null -> {
                                        Toast.makeText(requireContext(), getString(R.string.longitude_name_required), Toast.LENGTH_LONG).show()
                                    }
                                    // Likewise 180.0 and -180.0 are rejected, 179.999 is accepted.
                                    abs(lon) >= 180.0 -> {
                                        Toast.makeText(requireContext(), getString(R.string.longitude_out_of_rang), Toast.LENGTH_LONG).show()
                                    }
                                    else -> {
                                        // A new random id is made on every save, even when the
                                        // fields were prefilled.
                                        val id = UUID.randomUUID().toString()
                                        locationSelectedListener.onLocationSelected(
                                            SunPathLocation(name, id, lat, lon, 15)
                                        )
                                        dialog.dismiss()
                                    }
                                }
                            }
                        }
                        return dialog
                    }
                }
            }
            // Reached only when a lookup returned null; the resource name of missingId goes into
            // the message.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        // Reached when the fragment has no host activity.
        throw IllegalStateException("Activity cannot be null")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement LocationSelectedListener is accepted without error,
        // leaving the listener field unset.
        if (context is LocationSelectedListener) {
            locationSelectedListener = context
        }
    }
}
