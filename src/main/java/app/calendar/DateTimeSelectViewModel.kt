package app.calendar

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import java.time.LocalDateTime

/**
 * State of one date and time strip (DateTimeSelectFragment): the day and the time the strips
 * point at, and both together once each is known.
 */
class DateTimeSelectViewModel : ViewModel() {
    val selectedDate = MutableLiveData<SelectedDate>()
    val selectedTime = MutableLiveData<LocalDateTime>()
    val selectedDateTime = MediatorLiveData<LocalDateTime>()

    init {
        selectedDateTime.addSource(selectedDate, Observer(DateTimeUpdateLambda(this, 0)))
        selectedDateTime.addSource(selectedTime, Observer(DateTimeUpdateLambda(this, 1)))
    }
}
