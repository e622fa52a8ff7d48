package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The time-slot screen of a scheduled call as [ScheduleTimePickerPresenter] drives it. */
interface ScheduleTimePickerView {
    fun showTimeSlots(timeSlots: List<String>)

    fun setNextButtonEnabled(enabled: Boolean)

    fun showPhoneNumberInput(scheduledDate: Date, deflectionType: String?)

    fun isViewAttached(): Boolean

    fun hideKeyboard()

    fun navigateBack()
}

/**
 * The times a scheduled call may be booked at: the schedule options of the chosen menu's voice
 * channel (the menu as the back end describes it now) that are still to come. The end user picks one,
 * then gives the number to call on the phone-number screen.
 */
class ScheduleTimePickerPresenter(
    @JvmField val view: ScheduleTimePickerView,
    private val useCaseHandler: UseCaseHandler,
    private val getSelectedMenu: GetSelectedMenu,
    private val deflectionType: String?
) {
    private var timeSlots: List<Date> = emptyList()
    private var selected = 0

    fun resume() {
        useCaseHandler.execute(getSelectedMenu, GetSelectedMenu.RequestValues(true), object : UseCase.UseCaseCallback<Menu> {
            override fun onSuccess(response: Menu) = show(response.channels?.voiceCallChannel?.getScheduleOptions())

            override fun onError() = show(null)
        })
    }

    private fun show(options: List<String>?) {
        val now = Date()
        timeSlots = options.orEmpty().mapNotNull { parseScheduleTime(it) }.filter { it.after(now) }.sorted()
        selected = 0
        if (view.isViewAttached()) {
            view.showTimeSlots(timeSlots.map { formatScheduleTimeLabel(it) })
            view.setNextButtonEnabled(timeSlots.isNotEmpty())
        }
    }

    fun selectTimeSlot(index: Int) {
        selected = index
    }

    fun confirm() {
        val date = timeSlots.getOrNull(selected) ?: return
        if (view.isViewAttached()) {
            view.showPhoneNumberInput(date, deflectionType)
        }
    }

    fun navigateBack() {
        if (view.isViewAttached()) {
            view.navigateBack()
        }
    }
}

/** A scheduled call's time as the back end writes it: ISO 8601 in UTC. */
private fun isoFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

internal fun parseScheduleTime(value: String?): Date? = try {
    value?.let { isoFormat().parse(it) }
} catch (e: ParseException) {
    null
}

internal fun formatScheduleTime(date: Date): String = isoFormat().format(date)

/** The time as the end user reads it: in the device's language and time zone. */
internal fun formatScheduleTimeLabel(date: Date): String =
    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date)
