package co.lorbemex.android

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import co.lorbemex.android.clean.entity.device.PhoneNumber
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.service.UjetCallService
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Date
import java.util.Locale

/**
 * The phone-number screen: the end user's number (the one given last, else one of the device's
 * country), valid once libphonenumber says so. For an in-app IVR call the number goes to the back end
 * with the menu that an IVR start's key names, else the chosen menu; the company calls it back and
 * the call service follows that call; without a number the IVR number is dialled. A scheduled call is
 * booked at [scheduledDate] and confirmed.
 */
class PhoneNumberPresenter(
    @JvmField val context: Activity,
    ujetContext: UjetContext,
    localRepository: LocalRepository,
    private val apiManager: ApiManager,
    @JvmField val callCreateType: CallCreateType,
    ivrPhoneNumber: String?,
    @JvmField val phoneDeflectionType: String?,
    @JvmField val scheduledDate: Date?,
    @JvmField val view: PhoneNumberView,
    @JvmField val useCaseHandler: UseCaseHandler,
    @JvmField val savePhoneNumberUseCase: SavePhoneNumberUseCase,
    private val getPhoneNumberUseCase: GetPhoneNumberUseCase,
    private val getCompany: GetCompanyUseCase,
    private val getSelectedMenuId: GetSelectedMenuIdUseCase,
    private val getSelectedMenu: GetSelectedMenu,
    getEndUser: GetEndUser,
    chooseLanguage: ChooseLanguage,
    private val informInAppIvrCallMenuId: InformInAppIvrCallMenuIdUseCase
) {
    var countryCallingCode: String? = null
    var phoneNumber: String? = null
    var regionCode: String? = null

    /** Whether the end user is asked before a scheduled call is recorded (the company's setting). */
    var shouldAskRecording = false
        private set

    val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    val callRequester: CallRequester? = CallRequester()

    private val ivrNumber = ivrPhoneNumber ?: ujetContext.ivrPhoneNumber
    private val callSettingsStore = CallSettingsStore(UjetProviders.getPreferences(context))
    private val ivrMenuKey = ujetContext.menuKey.takeIf { callSettingsStore.ivrMode }
    private var recordingPermission = "recording_permission_not_asked"

    fun resume() {
        view.setDisclaimerVisible(callCreateType == CallCreateType.Scheduled)
        useCaseHandler.execute(getCompany, GetCompanyUseCase.RequestValues(false, true), object : UseCase.UseCaseCallback<Company> {
            override fun onSuccess(response: Company) {
                shouldAskRecording = response.isRecordingPermissionEnabled
            }

            override fun onError() {
            }
        })
        if (regionCode == null) {
            useCaseHandler.executeImmediately(getPhoneNumberUseCase, Unit, object : UseCase.UseCaseCallback<PhoneNumber> {
                override fun onSuccess(response: PhoneNumber) {
                    regionCode = response.regionCode
                    phoneNumber = response.phoneNumber
                }

                override fun onError() {
                    regionCode = Locale.getDefault().country.takeIf { it in phoneNumberUtil.supportedRegions } ?: "US"
                }
            })
            countryCallingCode = phoneNumberUtil.getCountryCodeForRegion(regionCode).toString()
        }
        refreshPhoneNumber()
    }

    /** Shows the region, the number and an example number of the region; Next only for a valid number. */
    fun refreshPhoneNumber() {
        if (!view.isFragmentAttached()) return
        view.setCountryCode("$regionCode +$countryCallingCode")
        view.setPhoneNumber(phoneNumber.orEmpty())
        phoneNumberUtil.getExampleNumber(regionCode)?.let { view.setPhoneNumberHint(phoneNumberUtil.getNationalSignificantNumber(it)) }
        view.setNextButtonEnabled(parse(phoneNumber)?.let { phoneNumberUtil.isValidNumber(it) } == true)
    }

    /** The end user's answer to the recording question, then the call. */
    fun setRecordingEnabled(enabled: Boolean) {
        recordingPermission = if (enabled) "recording_permission_granted" else "recording_permission_denied"
        view.handleRecordingPermission(recordingPermission)
        placeCall(countryCallingCode ?: return, phoneNumber ?: return, phoneDeflectionType)
    }

    fun placeCall(callingCode: String, number: String, deflectionType: String?) {
        val e164 = parse(number)?.let { phoneNumberUtil.format(it, PhoneNumberUtil.PhoneNumberFormat.E164) } ?: "+$callingCode$number"
        callRequester?.startCall(e164, deflectionType, scheduledDate)
    }

    /** The main screen no longer opens on the phone-number screen. */
    fun finishInAppIvr() {
        callSettingsStore.ivrMode = false
    }

    fun navigateBack() {
        if (view.isFragmentAttached()) {
            view.navigateBack()
        }
    }

    private fun parse(number: String?) = try {
        phoneNumberUtil.parse(number, regionCode)
    } catch (e: NumberParseException) {
        null
    }

    private fun showError() {
        if (view.isFragmentAttached()) {
            view.showErrorDialog(errorMessage = context.getString(R.string.ujet_error_call_request_failed))
        }
    }

    /** Asks the back end for the call on the menu that the IVR start's key names, else on the chosen menu. */
    inner class CallRequester {
        fun startCall(phoneNumber: String?, deflectionType: String?, scheduledDate: Date?) {
            val onMenu = { menuId: Int ->
                if (scheduledDate != null) schedule(menuId, phoneNumber, deflectionType, scheduledDate) else callBack(menuId, phoneNumber)
            }
            if (ivrMenuKey != null) {
                useCaseHandler.execute(getSelectedMenuId, GetSelectedMenuIdUseCase.RequestValues(ivrMenuKey), menuCallback<GetSelectedMenuIdUseCase.ResponseValue> { onMenu(it.menuId) })
            } else {
                useCaseHandler.execute(getSelectedMenu, GetSelectedMenu.RequestValues(false), menuCallback<Menu> { onMenu(it.id) })
            }
        }

        private fun <P> menuCallback(onMenu: (P) -> Unit): UseCase.UseCaseCallback<P> = object : UseCase.UseCaseCallback<P> {
            override fun onSuccess(response: P) = onMenu(response)

            override fun onError() = showError()
        }

        private fun schedule(menuId: Int, phoneNumber: String?, deflectionType: String?, date: Date) {
            val body = mapOf(
                "call_type" to "scheduled", "menu_id" to menuId, "phone_number" to phoneNumber,
                "scheduled_at" to formatScheduleTime(date), "recording_permission" to recordingPermission
            )
            val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls", HttpMethod.Post)
                .body(apiManager.serializer.serialize(body))
                .build()
            apiManager.execute(request, Call::class.java, object : EscalationUpdateCallback<Call>() {
                override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Call>) {
                    val call = response.body ?: return showError()
                    callSettingsStore.scheduledCallId = call.id
                    if (view.isFragmentAttached()) {
                        view.showScheduleConfirmation(call.id, deflectionType)
                    }
                }

                override fun onFailure(httpRequest: ApiRequest, exception: Exception) = showError()
            })
        }

        private fun callBack(menuId: Int, phoneNumber: String?) {
            val request = InformInAppIvrCallMenuIdUseCase.RequestValues(menuId, phoneNumber)
            useCaseHandler.execute(informInAppIvrCallMenuId, request, object : UseCase.UseCaseCallback<Call> {
                override fun onSuccess(response: Call) {
                    if (phoneNumber != null) {
                        val intent = Intent(context, UjetCallService::class.java).putExtra("call_id", response.id)
                        ContextCompat.startForegroundService(context, intent)
                    } else if (ivrNumber != null) {
                        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$ivrNumber")))
                    }
                    if (view.isFragmentAttached()) {
                        view.finish()
                    }
                }

                override fun onError() = showError()
            })
        }
    }
}

/** Closes the error about a time gone by: back to the time picker for another time. */
class RescheduleCallback(private val presenter: PhoneNumberPresenter) : () -> Unit {
    override fun invoke() = presenter.navigateBack()
}
