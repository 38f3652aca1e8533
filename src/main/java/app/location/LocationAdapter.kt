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

    /**
     * Listeners are set again on every bind, so a recycled row always acts on the location it now
     * shows.
     */
    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val sunPathLocation = this.locations[position]
        val itemLocationBinding = holder.binding
        itemLocationBinding.tvName.text = sunPathLocation.placeName
        itemLocationBinding.tvLocationLat.text = "Lat: " + CoordinateFormatter.format(sunPathLocation.latitude)
        itemLocationBinding.tvLocationLong.text = "Long: " + CoordinateFormatter.format(sunPathLocation.longitude)
        itemLocationBinding.buttonDelete.setOnClickListener(ActionClickListener(0, this, sunPathLocation))
        itemLocationBinding.root.setOnClickListener(ActionClickListener(1, this, sunPathLocation))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_location, parent, false)
        // id of the view being looked up, reported if it is missing
        var i = R.id.button_delete
        // Views are checked in this order, and the first missing one stops the search with its id
        // left in i.
        val button = ViewBindings.findChildViewById<ImageButton>(view, R.id.button_delete)
        if (button != null) {
            i = R.id.tv_location_lat
            val textView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_location_lat)
            if (textView != null) {
                i = R.id.tv_location_long
                val textView2 = ViewBindings.findChildViewById<TextView>(view, R.id.tv_location_long)
                if (textView2 != null) {
                    i = R.id.tv_name
                    val textView3 = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name)
                    if (textView3 != null) {
                        // The root of item_location is cast to LinearLayout, so any other root
                        // type throws ClassCastException.
                        return LocationViewHolder(ItemLocationBinding(view as LinearLayout, button, textView, textView2, textView3))
                    }
                }
            }
        }
        // This is reached only when one of the four views is missing, and the message names that
        // view's resource.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(i))
    }
}
