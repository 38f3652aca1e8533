/*
 * Hosts two horizontal strips, one of month rows and one of hour rows, and keeps their header
 * labels and the view model's selected date and time in step with scrolling. Scroll listeners set
 * the labels from the first visible row. The scroll methods either nudge a strip by a pixel
 * distance or jump to a row with an offset that places the target day or minute mid-strip. Clicks,
 * scroll selection and view-model observers are all wired in onCreateView, and the first scroll to
 * the current moment waits until the view has been laid out.
 */
package app.calendar

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.pribenix.app.renverix.R
import app.helpers.CoordinateFormatter
import com.pribenix.app.renverix.databinding.FragmentDatetimeSelectBinding
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.math.floor
import kotlin.math.roundToInt

class DateTimeSelectFragment : Fragment() {
    /**
     * Set once onCreateView has found every view; the listeners and scroll methods dereference it
     * with !!, so they may run only after that.
     */
    var binding: FragmentDatetimeSelectBinding? = null
    val viewModel by viewModels<DateTimeSelectViewModel>()

    var dateChangedListener: DateChangeListener? = null

    var probeX: Float? = null
    var probeY: Float? = null
    var viewWidth: Int = 0
    var viewMode: Int
    var isExpanded: Boolean = true

    /**
     * Positions reported by the strips are looked up in these lists, so row n of each adapter
     * stands for entry n here.
     */
    private val dates: List<LocalDate> by lazy { createDateList() }
    private val times: List<LocalDateTime> by lazy { createTimeList() }

    private val dateScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            binding!!.rvDate.layoutManager?.let {
                val firstVisibleItem = (it as LinearLayoutManager).findFirstVisibleItemPosition()
                // The bounds check keeps NO_POSITION (-1) and positions past the end of the list
                // from throwing.
                if (
                    firstVisibleItem != RecyclerView.NO_POSITION
                    && dates.isNotEmpty()
                    && firstVisibleItem < dates.size
                ) {
                    binding!!.tvDate.text = MonthFormatter.showMonthYear(dates[firstVisibleItem])
                }
            }
        }

    }

    private val timeScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            binding!!.rvTime.layoutManager?.let {
                val firstVisibleItem = (it as LinearLayoutManager).findFirstVisibleItemPosition()
                if (
                    firstVisibleItem != RecyclerView.NO_POSITION
                    && times.isNotEmpty()
                    && firstVisibleItem < times.size
                ) {
                    binding!!.tvTime.text =
                        TimeStampFormatter().getTime(times[firstVisibleItem])
                }
            }
        }
    }

    init {
        // viewMode has no initializer, so init gives it 1 before onCreateView reads the arguments.
        this.viewMode = 1

        this.isExpanded = true
    }

    /**
     * Returns 481 first-of-month dates: index 0 is January 1 twenty years back, and index 480,
     * forty years later, is January 1 twenty years ahead.
     */
    fun createDateList(): List<LocalDate> {
        val currentDate = LocalDate.now()

        val startDate = LocalDate.of(currentDate.year - 20, 1, 1)

        return (0..480).map {
            startDate.plusMonths(it.toLong())
        }.toList()
    }

    /**
     * Returns 73 hourly slots starting at yesterday's midnight; index 72 is midnight two days
     * later, so the strip covers yesterday, today and tomorrow.
     */
    fun createTimeList(): List<LocalDateTime> {
        val startTime = LocalDate.now().minusDays(1).atStartOfDay()

        return (0..72).map {
            startTime.plusHours(it.toLong())
        }.toList()
    }


    fun scrollToDate(date: LocalDate) {
        val dayWidth = CoordinateFormatter.adjustDimension(resources.getDimension(R.dimen.day_width))
        val monthIndex = dates.indexOfFirst {
            it.year == date.year && it.month == date.month
        }

        val selectedDate = viewModel.selectedDate.value?.date
        // Within the selected month the strip only nudges by the day difference, e.g. from day 10
        // to day 14 with dayWidth 20 it scrolls 80 px right.
        if (selectedDate?.month == date.month && selectedDate != null && selectedDate.year == date.year) {
            val scrollPixel = selectedDate.let {
                (date.dayOfMonth - it.dayOfMonth) * dayWidth
            }
            binding!!.rvDate.scrollBy(scrollPixel.roundToInt(), 0)
        } else {
            // Otherwise it jumps to the month row with an offset that puts the middle of the day
            // at viewWidth / 2: with viewWidth 1080, day 14 and dayWidth 20 the offset is 540 -
            // 13.5 × 20 = 270 px.
            val offsetPx = viewWidth / 2.0f - ((date.dayOfMonth - 0.5) * dayWidth)
            (binding!!.rvDate.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                monthIndex,
                offsetPx.toInt()
            )
            // The jump sends no scroll event when the same rows stay in view, so the date is
            // selected here.
            viewModel.selectedDate.value = SelectedDate(date, SelectionSource.Gesture)
        }
    }

    /**
     * With no selected time yet this does nothing; otherwise it moves the time strip to the given
     * minute.
     */
    fun scrollToTime(time: LocalDateTime) {
        val minuteWidth = CoordinateFormatter.adjustDimension(resources.getDimension(R.dimen.minute_width))
        val hourIndex = this.times.indexOfFirst {
            it.year == time.year && it.month == time.month && it.dayOfMonth == time.dayOfMonth && it.hour == time.hour
        }

        val selectedTime = viewModel.selectedTime.value

        if (selectedTime != null) {
            // Same hour: scroll by the minute difference, e.g. 10:05 to 10:20 is 900 s, so 15 ×
            // minuteWidth pixels, floored.
            if (
                selectedTime.toLocalDate().isEqual(time.toLocalDate())
                && selectedTime.hour == time.hour
            ) {
                val secondsApart = time.toEpochSecond(ZoneOffset.UTC) - selectedTime.toEpochSecond(ZoneOffset.UTC)
                val scrollPixel = (secondsApart / 60f) * minuteWidth
                binding!!.rvTime.scrollBy(floor(scrollPixel).toInt(), 0)
                return
            } else {
                // Other hour: jump to its row with an offset that puts the middle of the minute at
                // the strip's centre.
                val offsetPx = binding!!.rvTime.width / 2.0f - (time.minute + 0.5) * minuteWidth
                (binding!!.rvTime.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    hourIndex,
                    offsetPx.toInt()
                )
            }
        }

    }

    /**
     * Puts both strips back to the current moment, as the reset button does.
     */
    fun scrollToNow() = ScheduleClickListener(this, 0).onClick(binding!!.ivResetDateTime)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement DateChangeListener; any other context throws here.
        if (context is DateChangeListener) dateChangedListener = context
        else {
            throw RuntimeException(DateChangeListener::class.java.name + " must be implemented.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_datetime_select, container, false)

        // Each missing view throws with its resource name, so binding is never built from a
        // partial layout.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        val buttonExpandTime = ViewBindings.findChildViewById<ImageButton>(rootView, R.id.button_expand_time)
            ?: missingView(R.id.button_expand_time)
        val ivCalendar = ViewBindings.findChildViewById<ImageButton>(rootView, R.id.iv_calendar)
            ?: missingView(R.id.iv_calendar)
        val ivResetDateTime = ViewBindings.findChildViewById<ImageButton>(rootView, R.id.iv_reset_date_time)
            ?: missingView(R.id.iv_reset_date_time)
        val llDate = ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.ll_date)
            ?: missingView(R.id.ll_date)
        val llTime = ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.ll_time)
            ?: missingView(R.id.ll_time)
        val rvDate = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.rv_date)
            ?: missingView(R.id.rv_date)
        val rvTime = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.rv_time)
            ?: missingView(R.id.rv_time)
        val tvDate = ViewBindings.findChildViewById<TextView>(rootView, R.id.tv_date)
            ?: missingView(R.id.tv_date)
        val tvTime = ViewBindings.findChildViewById<TextView>(rootView, R.id.tv_time)
            ?: missingView(R.id.tv_time)

        val root = rootView as LinearLayout
        binding = FragmentDatetimeSelectBinding(
            root, buttonExpandTime, ivCalendar, ivResetDateTime,
            llDate, llTime, rvDate, rvTime, tvDate, tvTime
        )

        // The ?: 1 applies only when there are no arguments at all, because Bundle.getInt gives 0
        // for an absent key.
        viewMode = arguments?.getInt("agr-view") ?: 1

        // scrollToNow builds this same listener with tag 0 on this button, so the reset button and
        // the initial scroll share one path.
        binding!!.ivResetDateTime.setOnClickListener(ScheduleClickListener(this, 0))
        binding!!.ivCalendar.setOnClickListener(ScheduleClickListener(this, 1))
        binding!!.buttonExpandTime.setOnClickListener(ScheduleClickListener(this, 2))

        binding!!.rvDate.adapter = TimelineAdapter(0, createDateList())
        // RecyclerView calls the last added listener first, so the row label comes before the
        // selection, whose ISO date and "hh:mm a" label is the one that stays.
        binding!!.rvDate.addOnScrollListener(TimelineScrollListener(this, 0))
        binding!!.rvDate.addOnScrollListener(dateScrollListener)

        binding!!.rvTime.adapter = TimelineAdapter(1, createTimeList())
        binding!!.rvTime.addOnScrollListener(TimelineScrollListener(this, 1))
        binding!!.rvTime.addOnScrollListener(timeScrollListener)


        // The observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and a new view registers fresh ones.
        viewModel.selectedDateTime.observe(viewLifecycleOwner, DateSelectionCallback(this, 1))
        viewModel.selectedDate.observe(viewLifecycleOwner, DateSelectionCallback(this, 2))
        viewModel.selectedTime.observe(viewLifecycleOwner, DateSelectionCallback(this, 3))

        return root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posting and then waiting for layout gives the strips their widths before scrollToNow,
        // whose offsets depend on them; the null check skips the scroll when there is no binding.
        view.post {

            view.doOnLayout { if (binding != null) scrollToNow() }
        }
    }

    companion object {
        const val ZERO = 0
    }
}
