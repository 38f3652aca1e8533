package app.location

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.q_2

import app.databinding.DialogAddLocationBinding
import app.helpers.CoordinateFormatter
import app.prompt.ProcessingRequest
import app.prompt.PromptParams
import app.sunpath.SunPathLocation
import app.text.NumberUtils
import app.text.StringUtils
import app.viewlookup.ViewLookup

import com.google.android.material.textfield.TextInputEditText
import com.pribenix.app.renverix.R

import java.util.UUID

import kotlin.math.abs

/**
 * Null name or coordinates leave those fields empty, and a null title gives the dialog no title.
 */
class LocationEditDialogFragment(
    private val title: String?,
    private val placeName: String?,
    private val latitude: Double?,
    private val longitude: Double?
) : q_2() {

    /**
     * The host must implement LocationSelectedListener; if it does not, this stays unset and a
     * valid save throws.
     */
    private lateinit var locationSelectedListener: LocationSelectedListener

    override fun l(): Dialog {
        activity?.let { ac ->
            val builder = ProcessingRequest(ac)
            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_add_location, null, false)
            // Remembers which input field is missing from the layout
            var missingId = R.id.textField_latitude
            val latitudeField = ViewLookup.findById(view, R.id.textField_latitude) as TextInputEditText?
            if (latitudeField != null) {
                // Each successful lookup moves missingId on, so the error below names the first
                // absent field.
                missingId = R.id.textField_longitude
                val longitudeField = ViewLookup.findById(view, R.id.textField_longitude) as TextInputEditText?
                if (longitudeField != null) {
                    missingId = R.id.textField_place_name
                    val placeNameField = ViewLookup.findById(view, R.id.textField_place_name) as TextInputEditText?
                    if (placeNameField != null) {
                        val b = DialogAddLocationBinding(view as LinearLayout, latitudeField, longitudeField, placeNameField)
                        placeName?.let { placeNameField.setText(it) }
                        // Prefilled coordinates use formatPrecise, so the saved text keeps the
                        // same precision when re-parsed.
                        latitude?.let { b.textFieldLatitude.setText(CoordinateFormatter.formatPrecise(it)) }
                        longitude?.let { b.textFieldLongitude.setText(CoordinateFormatter.formatPrecise(it)) }
                        val params = builder.params as PromptParams
                        params.view = b.rootView
                        params.positiveText = getString(R.string.save).uppercase()
                        // Left null because the real click handler is set on show, where the
                        // dialog only closes after a valid save.
                        params.positiveListener = null
                        params.negativeText = getString(R.string.cancel).uppercase()
                        params.negativeListener = DialogButtonListener(this, 0)
                        params.title = title

                        val dialog = builder.create()
                        // Validation runs here, and the dialog stays open unless every check
                        // passes.
                        dialog.setOnShowListener {
                            dialog.controller.positiveButton.setOnClickListener {
                                val name = b.textFieldPlaceName.text.toString()
                                val lat = NumberUtils.parseDoubleOrNull(b.textFieldLatitude.text.toString())
                                val lon = NumberUtils.parseDoubleOrNull(b.textFieldLongitude.text.toString())
                                // Checks run in order and only the first failure is shown, so a
                                // blank name with latitude 95 reports only the name.
                                when {
                                    StringUtils.isBlank(name) -> {
                                        Toast.makeText(requireContext(), getString(R.string.location_name_required), Toast.LENGTH_LONG).show()
                                    }
                                    lat == null -> {
                                        Toast.makeText(requireContext(), getString(R.string.latitude_name_required), Toast.LENGTH_LONG).show()
                                    }
                                    // The bound is exclusive: 90 and -90 are rejected, while
                                    // 89.999 passes.
                                    abs(lat) >= 90.0 -> {
                                        Toast.makeText(requireContext(), R.string.latitude_out_of_rang, Toast.LENGTH_LONG).show()
                                    }
                                    lon == null -> {
                                        Toast.makeText(requireContext(), getString(R.string.longitude_name_required), Toast.LENGTH_LONG).show()
                                    }
                                    // The bound is exclusive: 180 and -180 are rejected, while
                                    // 179.5 passes.
                                    abs(lon) >= 180.0 -> {
                                        Toast.makeText(requireContext(), getString(R.string.longitude_out_of_rang), Toast.LENGTH_LONG).show()
                                    }
                                    else -> {
                                        // A new random id is made for each save, so identical
                                        // values entered twice still get distinct ids.
                                        val id = UUID.randomUUID().toString()
                                        locationSelectedListener.onLocationSelected(
                                            SunPathLocation(name, id, lat, lon, 15)
                                        )
                                        dialog.dismissDialog()
                                    }
                                }
                            }
                        }
                        return dialog
                    }
                }
            }
            // Reached only when a lookup failed; it reports the resource name of the first missing
            // field.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        // Without an activity the builder cannot be created.
        throw IllegalStateException("Activity cannot be null")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LocationSelectedListener) {
            locationSelectedListener = context
        }
    }
}
