/*
 * Shows one day's sunrise and sunset times on a card, along with a date, an optional next-day
 * marker and an optional time zone line. The constructor inflates the card layout, checks that
 * each required child view exists, builds the binding and then fills the labels from XML
 * attributes. The four label properties write straight into the bound text views, so binding must
 * be set before any of them is assigned. showSunTimes later overwrites those labels from a
 * TimecardData and switches the day-offset and time zone views on or off.
 */
package com.pribenix.renverix.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings

import com.pribenix.app.renverix.R
import com.pribenix.app.renverix.databinding.ItemRiseSetCardBinding
import app.sunpath.TimecardData
import app.sun.SunDefaults.TIME_FORMAT

import java.time.Instant
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class SunRiseSetTimeView : CardView {

    /**
     * Assigned once in the constructor, and every label setter reads it, so setting a label before
     * that point throws.
     */
    lateinit var binding: ItemRiseSetCardBinding

    /**
     * Each label setter pushes the text to its view before storing it, so the field and the screen
     * stay in step.
     */
    var dateLabel: String = ""
        set(value) {
            binding.tvDate.text = value
            field = value
        }

    var riseTimeLabel: String = ""
        set(value) {
            binding.tvSunriseTime.text = value
            field = value
        }

    var setTimeLabel: String = ""
        set(value) {
            binding.tvSunsetTime.text = value
            field = value
        }

    var timeZoneLabel: String = ""
        set(value) {
            binding.tvTimezoneLocation.text = value
            field = value
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The layout is inflated without a parent and attached later by addView, so its root
        // becomes this card's only child.
        val view = LayoutInflater.from(context).inflate(R.layout.item_rise_set_card, null, false)
        val root = view as LinearLayout

        // Every view of the card layout must be present
        fun missing(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }

        val tvDate = ViewBindings.findChildViewById<TextView>(view, R.id.tv_date) ?: missing(R.id.tv_date)
        val tvDayOffset = ViewBindings.findChildViewById<TextView>(view, R.id.tv_day_offset)
            ?: missing(R.id.tv_day_offset)
        // The sunrise and sunset captions are only checked for presence, and the binding keeps no
        // reference to them.
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_sunrise) ?: missing(R.id.tv_sunrise)
        val tvSunriseTime = ViewBindings.findChildViewById<TextView>(view, R.id.tv_sunrise_time)
            ?: missing(R.id.tv_sunrise_time)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_sunset) ?: missing(R.id.tv_sunset)
        val tvSunsetTime = ViewBindings.findChildViewById<TextView>(view, R.id.tv_sunset_time)
            ?: missing(R.id.tv_sunset_time)
        val tvTimezoneLocation = ViewBindings.findChildViewById<TextView>(view, R.id.tv_timezone_location)
            ?: missing(R.id.tv_timezone_location)

        binding = ItemRiseSetCardBinding(root, tvDate, tvDayOffset, tvSunriseTime, tvSunsetTime, tvTimezoneLocation)
        addView(binding.root)

        // Attributes are read by index, and index 1 is the only boolean: it decides whether the
        // day-offset view starts visible.
        context.theme.obtainStyledAttributes(attrs, R.styleable.SunRiseSetCard, 0, 0).apply {
            try {
                dateLabel = getString(0) ?: ""
                riseTimeLabel = getString(2) ?: ""
                setTimeLabel = getString(3) ?: ""
                timeZoneLabel = getString(4) ?: ""
                timeZoneLabel = getString(4) ?: ""

                val addOneDay = getBoolean(1, false)
                binding.tvDayOffset.isVisible = addOneDay
            } finally {
                recycle()
            }
        }

        radius = context.resources.getDimension(R.dimen.risesetCardRadius)
        elevation = context.resources.getDimension(R.dimen.risesetCardElevation)
    }

    fun showSunTimes(timecard: TimecardData) {
        dateLabel = timecard.date.format(DateTimeFormatter.ISO_DATE)

        timecard.riseTime.run {
            riseTimeLabel = format(TIME_FORMAT)
        }

        timecard.setTime.run {
            setTimeLabel = format(TIME_FORMAT)
        }

        timecard.run {
            // A rise later than the set, say a rise at 07:00 and a set at 01:00, turns on the
            // day-offset marker.
            setAddOneDay(riseTime.isAfter(setTime))
            // With no time zone, the line is hidden and timeZoneLabel keeps whatever it held
            // before.
            binding.tvTimezoneLocation.isVisible = timeZone != null
            timeZone?.let { timeZone ->
                val timeZoneName = timeZone.id?.split('/')?.lastOrNull() ?: ""
                // The offset is taken at the current instant, not at timecard.date, so across a
                // daylight-saving change it can differ from the offset that applied on that date.
                val timeZoneOffset = ZonedDateTime
                    .ofInstant(Instant.now(), timeZone.toZoneId())
                    .offset
                    .toString()

                timeZoneLabel = context.getString(R.string.timezoneDispay, timeZoneName, timeZoneOffset)
            }

        }
    }

    fun setAddOneDay(show: Boolean) {
        binding.tvDayOffset.isVisible = show
    }
}
