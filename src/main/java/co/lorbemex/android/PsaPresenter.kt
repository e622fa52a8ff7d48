package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository

/**
 * The pre-session checklist: the smart actions the menu asks for before a chat, call or email, which
 * of them are done, and whether the end user may go on ([skipEnabled] lets them go on at once).
 * Its router resumes it with the screen.
 */
class PsaPresenter(
    @JvmField val view: PsaView,
    @JvmField val biometricsVerification: BiometricsVerification,
    @JvmField val useCaseHandler: UseCaseHandler,
    @JvmField val getAudibleMessages: GetAudibleMessages,
    @JvmField val localRepository: LocalRepository,
    @JvmField val uploadRepository: UploadRepository,
    @JvmField val smartActionTypes: ArrayList<MediaType>,
    @JvmField val skipEnabled: Boolean,
    @JvmField val channelRouter: ChannelRouter
) {
    fun onResume() {
        if (!view.isViewAttached()) return
        view.setTitleAndDescription(null, null)
        view.showSmartActions(smartActionTypes)
        smartActionTypes.forEach { view.setSmartActionCompleted(it, it in SmartActionManager.completedActions) }
        view.setNextButtonEnabled(skipEnabled || SmartActionManager.completedActions.containsAll(smartActionTypes))
    }
}
