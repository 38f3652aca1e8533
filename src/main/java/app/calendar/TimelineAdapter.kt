/*
 * Binds a fixed list to one of two row kinds chosen by the constructor's viewType: month rows show
 * a LocalDate's short month name and a MonthView, and day rows show a LocalDateTime as 12-hour
 * time. Holders are built by inflating the layout and looking up each child by ID. Each bound
 * row's root is tagged with its item, so a listener holding only the View can recover the value
 * under it.
 */
package app.calendar

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.app.renverix.databinding.ItemDayBinding
import com.pribenix.app.renverix.databinding.ItemMonthBinding
import com.pribenix.app.renverix.R
import com.pribenix.renverix.widget.DayView
import com.pribenix.renverix.widget.MonthView
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class TimelineAdapter(
    private val viewType: Int,
    private val items: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The constructor's viewType decides the layout and the viewType argument from
        // RecyclerView is not read, so every row of one adapter has the same kind.
        when (this.viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_month, parent, false)
                // missingId follows the ID being looked up, so the exception below names the first
                // child that was not found.
                var missingId = R.id.month_name
                val monthName = view.findViewById<TextView>(R.id.month_name)
                if (monthName != null) {
                    missingId = R.id.month_view
                    val monthView = view.findViewById<MonthView>(R.id.month_view)
                    if (monthView != null) {
                        return MonthViewHolder(
                            ItemMonthBinding(view as LinearLayout, monthName, monthView)
                        )
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_day, parent, false)
                var missingId = R.id.day_view
                val dayView = view.findViewById<DayView>(R.id.day_view)
                if (dayView != null) {
                    missingId = R.id.tv_time
                    val timeText = view.findViewById<TextView>(R.id.tv_time)
                    if (timeText != null) {
                        // timeText is passed second, so onBindViewHolder reads it back as
                        // tvTime.
                        return TimeViewHolder(
                            ItemDayBinding(view as LinearLayout, dayView, timeText)
                        )
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            // Every item must be a LocalDate for viewType 0 and a LocalDateTime otherwise, or the
            // cast throws.
            0 -> {
                val monthHolder = holder as MonthViewHolder
                val date = items[position] as LocalDate
                val binding = monthHolder.binding
                // The pattern MMM gives the abbreviated month name in the default locale.
                binding.monthName.text = date.format(DateTimeFormatter.ofPattern("MMM"))
                binding.monthView.setMonth(date)
                binding.root.tag = date
            }
            else -> {
                val timeHolder = holder as TimeViewHolder
                val dateTime = items[position] as LocalDateTime
                val binding = timeHolder.binding
                // The pattern hh:mm a is 12-hour time with a day-half marker, so 14:05 shows as
                // 02:05 PM.
                binding.tvTime.text = dateTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
                binding.root.tag = dateTime
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
