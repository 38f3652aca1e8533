package app.calendar

import androidx.recyclerview.widget.RecyclerView
import com.pribenix.app.renverix.databinding.ItemDayBinding
import com.pribenix.app.renverix.databinding.ItemMonthBinding

/** A month row of the date strip. */
class MonthViewHolder(val binding: ItemMonthBinding) : RecyclerView.ViewHolder(binding.root)

/** An hour row of the time strip. */
class TimeViewHolder(val binding: ItemDayBinding) : RecyclerView.ViewHolder(binding.root)
