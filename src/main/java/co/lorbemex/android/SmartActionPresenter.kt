package co.lorbemex.android

import androidx.fragment.app.FragmentManager

/** The smart-action screen (SmartActionFragment). */
interface SmartActionView {
    fun showMediaSource(mediaType: MediaType, requireBiometrics: Boolean)

    fun isAttached(): Boolean
}

/** Opens the dialogs of the smart action the screen was started for; a chat's text is asked for in chat mode. */
class SmartActionPresenter(
    private val view: SmartActionView,
    private val commType: ChatSource?,
    private val smartAction: SmartAction?
) {
    fun start() {
        val type = smartAction?.type ?: return Logger2.warn("No smart action to show")
        if (view.isAttached()) {
            view.showMediaSource(type, commType == ChatSource.Chat)
        }
    }
}

/** Opens a smart action's dialogs from a screen (the pre-session checklist, the smart-action screen). */
object BiometricsLauncher {
    fun launch(biometricsVerification: BiometricsVerification, fragmentManager: FragmentManager, mediaType: MediaType, isChat: Boolean) {
        SmartActionManager.showSmartAction(biometricsVerification.context, fragmentManager, mediaType, isChat)
    }
}
