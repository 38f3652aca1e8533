package app.dorderio.handlers

import model.DaySunPath
import app.solvevel.DrawSunPathData
import app.sunpath.SunPathLocation
import com.pribenix.renverix.lib.SpaCalculator
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

// Observer callback of SunViewModel; index selects which source changed and which path is recomputed.
class SunPathLambda(val viewModel: SunViewModel, val index: Int) : (Any?) -> Unit {
    /**
     * Index 0 recomputes the sunrise path at the start of the selected date with flag true. Index
     * 2 recomputes the sunset path at the selected date and time with flag false. Both expect a
     * non-null location. A missing date or time, or a null sunrise path, keeps the old value; a
     * null sunset path (the sun is down) is stored.
     */
    private fun onLocationChanged(input: SunPathLocation?) {
        when (index) {
            0, 2 -> {
                val date = viewModel.selectedDate.value
                if (date != null) {
                    if (index == 0) {
                        val sunPath = SpaCalculator.calculateSunPath(date.atStartOfDay(), input!!.toLatLng(), true)
                        if (sunPath != null) {
                            viewModel.sunriseSource.value = sunPath
                        }
                    } else {
                        val time = viewModel.selectedTime.value
                        if (time != null) {
                            val sunPath = SpaCalculator.calculateSunPath(LocalDateTime.of(date, time), input!!.toLatLng(), false)
                            viewModel.sunsetSource.value = sunPath
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a date change the same way: index 1 feeds sunriseSource and index 4 feeds
     * sunsetSource. Nothing happens until a place is selected.
     */
    private fun onDateChanged(date: LocalDate?) {
        when (index) {
            1, 4 -> {
                val place = viewModel.selectedPlace.value ?: return
                if (index == 1) {
                    val sunPath = SpaCalculator.calculateSunPath(date!!.atStartOfDay(), place.toLatLng(), true)
                    if (sunPath != null) {
                        viewModel.sunriseSource.value = sunPath
                    }
                } else {
                    val time = viewModel.selectedTime.value ?: return
                    val sunPath = SpaCalculator.calculateSunPath(LocalDateTime.of(date, time), place.toLatLng(), false)
                    viewModel.sunsetSource.value = sunPath
                }
            }
        }
    }

    /**
     * Index 5 pairs the new sunrise path with the current sunset, which may be null. Index 6
     * publishes only once a sunrise path exists.
     */
    private fun combineSunPath(input: DaySunPath?) {
        when (index) {
            5 -> {
                viewModel.sunPathSource.value = DrawSunPathData(input!!, viewModel.sunsetSource.value)
            }
            else -> {
                viewModel.sunriseSource.value?.let {
                    viewModel.sunPathSource.value = DrawSunPathData(it, input)
                }
            }
        }
    }

    /**
     * The index is fixed by its addSource call in SunViewModel, so each cast matches that source's
     * value type.
     */
    override fun invoke(value: Any?) {
        when (index) {
            0 -> onLocationChanged(value as SunPathLocation?)
            1 -> onDateChanged(value as LocalDate?)
            2 -> onLocationChanged(value as SunPathLocation?)
            // A time change needs both a place and a date already selected.
            3 -> {
                val time = value as LocalTime?
                val place = viewModel.selectedPlace.value ?: return
                val date = viewModel.selectedDate.value ?: return
                val sunPath = SpaCalculator.calculateSunPath(LocalDateTime.of(date, time), place.toLatLng(), false)
                viewModel.sunsetSource.value = sunPath
            }
            4 -> onDateChanged(value as LocalDate?)
            5 -> combineSunPath(value as DaySunPath?)
            6 -> combineSunPath(value as DaySunPath?)
            else -> viewModel.sunriseSource.value?.let {
                viewModel.sunPathSource.value = DrawSunPathData(it, viewModel.sunsetSource.value)
            }
        }
    }
}
