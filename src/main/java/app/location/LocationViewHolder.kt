package app.location

import androidx.recyclerview.widget.RecyclerView
import com.pribenix.app.renverix.databinding.ItemLocationBinding

/** A row of the saved-places list. */
class LocationViewHolder(val binding: ItemLocationBinding) : RecyclerView.ViewHolder(binding.root)
