/*
 * Shows the bookable time slots on a picker wheel and forwards each pick to
 * ScheduleTimePickerPresenter, which drives the screen back through ScheduleTimePickerView: it
 * fills the wheel, enables Next and, on confirm, asks for the phone-number screen. The presenter
 * is built in onCreate from the deflection type in the arguments and resumed in each onResume,
 * after onCreateView has made the picker and button it writes to. Both references are dropped in
 * onDestroyView, and every view method reaches them through ?., so presenter answers that arrive
 * after the view is gone change nothing.
 */
package co.lorbemex.android.app.call.scheduled.timepicker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.CallCreateType
import co.lorbemex.android.FragmentNavigator
import co.lorbemex.android.R
import co.lorbemex.android.ScheduleTimePickerPresenter
import co.lorbemex.android.ScheduleTimePickerView
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.picker.Picker
import co.lorbemex.android.ui.style.UjetViewStyler
import java.util.Date

/**
 * The time slots a scheduled call may be booked at, on a picker wheel; Next goes on to the
 * phone-number screen with the time chosen.
 */
class ScheduleTimePickerFragment @Keep constructor() : BaseFragment(), ScheduleTimePickerView {
    /**
     * Stays null when onCreate finds no context; every caller goes through ?., so such a fragment
     * makes no presenter calls at all.
     */
    @JvmField
    var presenter: ScheduleTimePickerPresenter? = null

    private var picker: Picker? = null
    private var nextButton: FancyButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = context ?: return
        presenter = ScheduleTimePickerPresenter(
            this,
            UjetProviders.provideUseCaseHandler(),
            UjetProviders.provideGetSelectedMenu(context),
            arguments?.getString("schedule_call_deflection_type")
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ujet_fragment_schedule_time_picker, container, false)
        UjetViewStyler.styleFragmentBackground(ujetStyle(), view)
        view.findViewById<TextView>(R.id.title_view).apply {
            UjetViewStyler.overrideTypeface(ujetStyle(), this)
            UjetViewStyler.stylePrimaryText(ujetStyle(), this)
        }
        // A tap and a scroll that settles on a new centre item both end in selectTimeSlot; for a
        // tap the list position is passed, not the picker's own index.
        picker = view.findViewById<Picker>(R.id.time_picker).apply {
            setColorTextCenter(ujetStyle().pickerTextCenterColor)
            setColorTextNoCenter(ujetStyle().pickerTextNoCenterColor)
            setOnClickItemPickerListener(object : Picker.PickerItemClickListener {
                override fun onItemClickPicker(index: Int, position: Int, item: String) {
                    presenter?.selectTimeSlot(position)
                }

                override fun onCenterItemChanged(item: Int) {
                    presenter?.selectTimeSlot(item)
                }
            })
        }
        nextButton = view.findViewById<FancyButton>(R.id.next_button).apply {
            UjetViewStyler.stylePrimaryButton(ujetStyle(), this)
            // Next starts disabled, and only setNextButtonEnabled turns it on.
            isEnabled = false
            setOnClickListener { presenter?.confirm() }
        }
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes items that the activity or other fragments added, so only the exit menu shows on
        // this screen.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun onDestroyView() {
        // The fragment can outlive its view on the back stack; clearing these keeps it from
        // holding old views and makes later view calls do nothing.
        picker = null
        nextButton = null
        super.onDestroyView()
    }

    override fun showTimeSlots(timeSlots: List<String>) {
        // Each new list resets the wheel to its first item, index 0.
        picker?.setItems(requireContext(), timeSlots, 0)
    }

    override fun setNextButtonEnabled(enabled: Boolean) {
        nextButton?.isEnabled = enabled
    }

    override fun showPhoneNumberInput(scheduledDate: Date, deflectionType: String?) {
        // call_create_type carries the enum's name (here "Scheduled"); the Date is stored as a
        // Serializable, and the deflection type may be null.
        val fragment = PhoneNumberInputFragment().apply {
            arguments = bundleOf(
                "call_create_type" to CallCreateType.Scheduled.name,
                "scheduled_date" to scheduledDate,
                "phone_deflection_type" to deflectionType
            )
        }
        FragmentNavigator.navigateTo(this, fragment, "PhoneNumberInputFragment")
    }

    override fun isViewAttached(): Boolean = isAdded

    override fun hideKeyboard() {
        // With no window token there is no keyboard to hide, so it returns quietly.
        val token = view?.windowToken ?: return
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(token, 0)
    }

    override fun navigateBack() {
        // Pops back to the previous screen when there is one; as the activity's first screen it
        // finishes the activity instead.
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            activity?.finish()
        }
    }

    companion object {
        /**
         * The key must match the one onCreate reads, or the presenter gets a null deflection type.
         */
        fun newInstance(deflectionType: String?) = ScheduleTimePickerFragment().apply {
            arguments = bundleOf("schedule_call_deflection_type" to deflectionType)
        }
    }
}
