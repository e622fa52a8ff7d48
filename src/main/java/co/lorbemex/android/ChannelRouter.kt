package co.lorbemex.android

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.clean.presentation.psa.PsaFragment
import co.lorbemex.android.commons.domain.ExternalDeflectionLink
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService

/**
 * Starts what a channel leads to, from the channel screen or the pre-session checklist: the chat or
 * call service (the main screen waits on a loading screen until the service opens its own screen),
 * the scheduled-call and phone-number screens, email, deflection links and the checklist itself. It
 * resumes the presenter of the screen it serves with that screen.
 */
class ChannelRouter(
    private val fragment: BaseFragment,
    val activity: FragmentActivity?,
    private val configuration: UjetConfig,
    val ujetContext: UjetContext,
    private val localRepository: LocalRepository,
    private val uploadRepository: UploadRepository,
    private val getCompany: GetCompanyUseCase,
    private val apiManager: ApiManager,
    val useCaseHandler: UseCaseHandler,
    val getMenus: GetMenus,
    private val getMenuPath: GetMenuPath,
    private val getSelectedMenu: GetSelectedMenu,
    private val chooseLanguage: ChooseLanguage,
    private val deflectedEventManager: DeflectedEventManager
) {
    /** Whether email is written in the SDK's own screen rather than the device's mail app. */
    @JvmField
    var inAppEmailEnabled = false
    private var supportEmail: String? = null
    private var channelPresenter: ChannelPresenter? = null
    private var psaPresenter: PsaPresenter? = null

    fun bind(presenter: ChannelPresenter) {
        channelPresenter = presenter
        if (fragment is ChannelFragmentContract) {
            fragment.parentFragmentManager.setFragmentResultListener(RESULT_KEY, fragment) { key, result ->
                fragment.onResultReceived(key, result)
            }
        }
    }

    fun unbind() {
        channelPresenter = null
    }

    fun register(presenter: PsaPresenter) {
        psaPresenter = presenter
    }

    fun unregister() {
        psaPresenter = null
    }

    fun onResume() {
        useCaseHandler.execute(getCompany, GetCompanyUseCase.RequestValues(false, true), object : UseCase.UseCaseCallback<Company> {
            override fun onSuccess(response: Company) {
                inAppEmailEnabled = response.isInAppEmailEnabled
                supportEmail = response.supportEmail
            }

            override fun onError() {
            }
        })
        channelPresenter?.onResume()
        psaPresenter?.onResume()
    }

    fun onPause() {
    }

    fun onMenusUpdated(response: GetMenus.GetMenusResponse) {
        (fragment as? ChannelFragmentContract)?.deliverResponse(response)
    }

    fun startPsa(channelType: ChannelType, menuId: Int, setting: PreSessionSmartActionSetting) {
        SmartActionManager.startPsa(setting)
        localRepository.ongoingPsa = true
        FragmentNavigator.navigateTo(fragment, PsaFragment.Companion().newInstance(channelType, menuId), "PSA Fragment")
    }

    fun startChat(menuId: Int) {
        val context = activity ?: return
        ContextCompat.startForegroundService(context, Intent(context, UjetChatService::class.java).putExtra("menu_id", menuId))
        showLoading(ChannelType.CHAT)
    }

    /** A call now, or a voicemail when [voicemailReason] is given. */
    fun startCall(menuId: Int, voicemailReason: String?) {
        val context = activity ?: return
        UjetCallService.launcher.startCallService(context, menuId, voicemailReason, false)
        showLoading(if (voicemailReason == null) ChannelType.INSTANT_CALL else ChannelType.VOICEMAIL)
    }

    private fun showLoading(channelType: ChannelType) {
        localRepository.ongoingPsa = false
        (activity as? ActivityRouter)?.showChannelLoading(channelType)
    }

    fun startScheduledCall() {
        activity?.let { UjetScheduleTimePickerActivity.launcher.start(it, null) }
    }

    fun startPhoneCall() {
        (activity as? ActivityRouter)?.showPhoneNumberInput()
    }

    fun startInAppEmail(email: String?, deflectionType: String?) {
        val emailFragment = EmailFragment()
        emailFragment.arguments = bundleOf("customer_email" to email, "email_deflection_type" to deflectionType)
        FragmentNavigator.navigateTo(fragment, emailFragment, "EmailFragment")
    }

    /** Opens the device's mail app on a message to the company; [fileProviderAuthority] would share attachments. */
    fun startExternalEmail(fileProviderAuthority: String) {
        val context = activity ?: return
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", supportEmail.orEmpty(), null))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show()
        }
    }

    /** Opens the link; when the menu deflects to it by itself, the SDK closes behind it. */
    fun setDeflectionLinkAsSelectedMenu(link: ExternalDeflectionLink, shouldDeflect: Boolean) {
        val context = activity ?: return
        val url = link.url ?: return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show()
            return
        }
        if (shouldDeflect) {
            context.finish()
        }
    }

    private companion object {
        /** The request key of the channel screen's alerts (ChannelFragment.showAlert). */
        const val RESULT_KEY = "ChannelFragment"
    }
}
