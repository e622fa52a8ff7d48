/*
 * Declares what a presenter can do to the phone-number screen: show or change its state, ask
 * whether it is attached, hide the keyboard, navigate away, and open dialogs for consent,
 * confirmation and errors.
 */
package co.lorbemex.android

/** The phone-number screen as [PhoneNumberPresenter] drives it. */
interface PhoneNumberView {
    fun setDisclaimerVisible(visible: Boolean)

    fun setCountryCode(countryCode: String)

    fun setPhoneNumber(phoneNumber: String)

    fun setPhoneNumberHint(phoneNumberHint: String)

    fun setNextButtonEnabled(enabled: Boolean)

    fun finish()

    fun isFragmentAttached(): Boolean
    fun hideKeyboard()

    fun navigateBack()

    fun openRegionCodePicker()

    fun openCsat()

    fun openSurvey()

    fun handleRecordingPermission(recordingPermission: String)

    fun showRecordConfirmationDialog()

    fun showScheduleConfirmation(eventCode: Int, deflectionType: String?)

    fun showErrorDialog(
        title: String? = null,
        errorMessage: String,
        confirmButtonMessage: String? = null,
        callback: (() -> Unit)? = null
    )
}
