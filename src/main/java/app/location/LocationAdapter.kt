/*
 * Shows each SunPathLocation as a list row with its name and formatted latitude and longitude,
 * taking rows by position from the locations array. Clicks go through ActionClickListener: the
 * delete button uses kind 0 and the whole row uses kind 1. Both pass this adapter so that the
 * listener can reach the LocationSelectedListener.
 */
package app.location

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.sunpath.SunPathLocation
import com.pribenix.app.renverix.R
import app.helpers.CoordinateFormatter
import com.pribenix.app.renverix.databinding.ItemLocationBinding

class LocationAdapter(
    val locations: Array<SunPathLocation>,
    val listener: LocationSelectedListener
) : RecyclerView.Adapter<LocationViewHolder>() {

    override fun getItemCount(): Int {
        return this.locations.size
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val sunPathLocation = this.locations[position]
        val itemLocationBinding = holder.binding
        itemLocationBinding.tvName.text = sunPathLocation.placeName
        itemLocationBinding.tvLocationLat.text = "Lat: " + CoordinateFormatter.format(sunPathLocation.latitude)
        itemLocationBinding.tvLocationLong.text = "Long: " + CoordinateFormatter.format(sunPathLocation.longitude)
        // New listeners are set on every bind, so a recycled row reports the location it now
        // shows, not the one it was first bound to.
        itemLocationBinding.buttonDelete.setOnClickListener(ActionClickListener(0, this, sunPathLocation))
        itemLocationBinding.root.setOnClickListener(ActionClickListener(1, this, sunPathLocation))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        // The row is inflated without attaching it, because RecyclerView attaches rows itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_location, parent, false)
        // id of the view being looked up, reported if it is missing
        var missingId = R.id.button_delete
        // Views are checked in this order, and the first missing one stops the search with its id
        // left in missingId.
        val buttonDelete = ViewBindings.findChildViewById<ImageButton>(view, R.id.button_delete)
        if (buttonDelete != null) {
            missingId = R.id.tv_location_lat
            val tvLocationLat = ViewBindings.findChildViewById<TextView>(view, R.id.tv_location_lat)
            if (tvLocationLat != null) {
                missingId = R.id.tv_location_long
                val tvLocationLong = ViewBindings.findChildViewById<TextView>(view, R.id.tv_location_long)
                if (tvLocationLong != null) {
                    missingId = R.id.tv_name
                    val tvName = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name)
                    if (tvName != null) {
                        // The root is cast to LinearLayout, so item_location's root must be one.
                        return LocationViewHolder(ItemLocationBinding(view as LinearLayout, buttonDelete, tvLocationLat, tvLocationLong, tvName))
                    }
                }
            }
        }
        // The resource name of the first missing view is reported, e.g. tv_location_long when the
        // button and the latitude view were found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
