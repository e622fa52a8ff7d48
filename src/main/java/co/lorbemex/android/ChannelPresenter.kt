package co.lorbemex.android

import android.content.pm.PackageManager
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.commons.domain.ExternalDeflectionLink
import co.lorbemex.android.data.LocalRepository

/**
 * The channel screen: the channels of the chosen menu (as the back end describes it now when
 * [fetchMenuDetails] is set), titled with the menu's path. While the company is after hours for the
 * menu, its after-hours message is shown and the deflected channels are left out. Choosing a channel
 * opens the pre-session checklist when the menu asks for one, else the router starts the channel.
 */
class ChannelPresenter(
    private val configuration: UjetConfig,
    private val ujetContext: UjetContext,
    private val localRepository: LocalRepository,
    private val apiManager: ApiManager,
    @JvmField val view: ChannelView,
    private val useCaseHandler: UseCaseHandler,
    private val getCompany: GetCompanyUseCase,
    private val getMenus: GetMenus,
    private val getMenuPath: GetMenuPath,
    private val getSelectedMenu: GetSelectedMenu,
    private val getAudibleMessages: GetAudibleMessages,
    private val saveSelectedMenu: SaveSelectedMenu,
    private val contract: ChannelFragmentContract,
    private val fetchMenuDetails: Boolean,
    @JvmField val router: ChannelRouter
) {
    var menu: Menu? = null
        private set

    /** What the device allows, for resolving the menu's channels. */
    val menuFilter: ChannelsConfig = ChannelsConfig(
        apiManager.context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
    )

    /** True when the menu may send the end user away to a deflection link by itself. */
    var canDeflect = false
        private set

    /** The deflection links of the menu a link was chosen from. */
    var deflectionLinks: List<ExternalDeflectionLink>? = null
        private set

    /** Set once the preferred channel of Ujet.start was started from this screen. */
    private var preferredChannelStarted = false

    fun onResume() {
        useCaseHandler.execute(getSelectedMenu, GetSelectedMenu.RequestValues(fetchMenuDetails && menu == null),
            callback<Menu>({ menu ->
                this.menu = menu
                useCaseHandler.execute(getCompany, GetCompanyUseCase.RequestValues(false, true), object : UseCase.UseCaseCallback<Company> {
                    override fun onSuccess(response: Company) = show(menu, response)

                    override fun onError() = show(menu, null)
                })
            }))
    }

    private fun show(menu: Menu, company: Company?) {
        if (!view.isActive()) return
        val channels = menu.channels?.resolveChannels(menuFilter).orEmpty()
        val afterHours = company?.afterHours?.isEnabled == true && menu.channels?.hasAfterHoursChannel() == true
        val shown = if (afterHours) channels.filterNot { it.isAfterHoursDeflected() } else channels
        canDeflect = afterHours
        useCaseHandler.execute(getMenuPath, GetMenuPath.RequestValues(menu.id), callback<String>({
            view.setTitleAndDescription(view.adjustTitleForLayout(it), null)
        }, {}))
        if (afterHours) {
            view.setTitleAndDescription(null, company?.afterHoursMessage)
        }
        if (shown.none { it.isEnabled }) {
            view.showMenuDisabled()
            return
        }
        view.renderChannels(shown, false, false)
        shown.filterIsInstance<ChatChannel>().firstOrNull()?.let { view.showChatWaitTime(it.waitTime ?: -1) }
        shown.filterIsInstance<InstantCallChannel>().firstOrNull()?.let { view.showInstantCallWaitTime(it.waitTime ?: -1) }
        // The preferred channel of Ujet.start, when this menu offers it, starts at once.
        val preferred = shown.firstOrNull {
            it.isEnabled && when (it) {
                is ChatChannel -> ujetContext.preferredChannel == "chat"
                is InstantCallChannel -> ujetContext.preferredChannel == "voice_call"
                else -> false
            }
        }
        if (preferred != null && !preferredChannelStarted) {
            preferredChannelStarted = true
            onChannelSelected(preferred)
        }
    }

    private fun <P> callback(onSuccess: (P) -> Unit, onError: () -> Unit = { view.showMenuDisabled() }) =
        object : UseCase.UseCaseCallback<P> {
            override fun onSuccess(response: P) {
                if (view.isActive()) onSuccess(response)
            }

            override fun onError() {
                if (view.isActive()) onError()
            }
        }

    /** Makes [menu] the chosen one again (a deflection link was chosen from it). */
    fun selectMenu(menu: Menu?) {
        menu ?: return
        useCaseHandler.execute(saveSelectedMenu, menu)
    }

    fun selectDeflectionLinks(links: List<ExternalDeflectionLink>?) {
        deflectionLinks = links
    }

    /** True when a call over the internet is unlikely to work on this network (the VoIP probe). */
    fun isConnectivityInsufficient(): Boolean =
        !view.isVoipAvailable(configuration.configuration.pstnFallbackSensitivity)

    fun onChannelSelected(channel: Channel) {
        val menu = menu ?: return
        val psa = menu.setting?.preSessionSmartAction
        val psaChannel = when (channel) {
            is ChatChannel -> ChannelType.CHAT
            is InstantCallChannel -> ChannelType.INSTANT_CALL
            is EmailChannel -> ChannelType.EMAIL
            else -> null
        }
        if (channel is InstantCallChannel && isConnectivityInsufficient()) {
            view.showConnectivityError()
        } else if (psa != null && psaChannel != null && psa.isSmartActionAvailable(menu, channel)) {
            router.startPsa(psaChannel, menu.id, psa)
        } else {
            when (channel) {
                is ChatChannel -> router.startChat(menu.id)
                is InstantCallChannel -> router.startCall(menu.id, null)
                is VoicemailChannel -> router.startCall(menu.id, VOICEMAIL_REASON)
                is ScheduledCallChannel -> router.startScheduledCall()
                is PhoneCallChannel -> router.startPhoneCall()
                is EmailChannel -> if (router.inAppEmailEnabled) {
                    router.startInAppEmail(null, null)
                } else {
                    router.startExternalEmail(apiManager.context.packageName + ".ujet.fileprovider")
                }
            }
        }
    }

    private companion object {
        /** Why a call goes to voicemail: the end user chose it. */
        const val VOICEMAIL_REASON = "end_user_choice"
    }
}
