package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.data.model.CallDeflection

/** The deflection dialog of a call as [CallDeflectionPresenter] drives it. */
interface CallDeflectionView {
    /** Shows the channel row [layoutId] (R.id.channel_email, _scheduled_call, _phone or _voicemail). */
    fun updateChannel(layoutId: Int, title: String?, description: String?, deflectionType: DeflectionType)

    fun sendResult(id: Int, type: DeflectionType, data: String?)

    fun dismissView()

    fun isViewAdded(): Boolean
}

/** Where the end user goes instead of waiting for an agent; NONE stays on hold. */
enum class DeflectionType {
    NONE,
    EMAIL,
    SCHEDULED_CALL,
    PHONE,
    VOICEMAIL
}

/**
 * The choices the back end's deflection of a call offers (email, a scheduled call, a number to call,
 * voicemail), each in its row, besides staying on hold.
 */
class CallDeflectionPresenter(
    private val context: Context,
    @JvmField val menuId: Int,
    @JvmField val callDeflection: CallDeflection?,
    @JvmField val view: CallDeflectionView
) {
    fun start() {
        val deflection = callDeflection ?: return
        if (deflection.isEmailEnabled) {
            show(R.id.channel_email, R.string.ujet_channel_menu_email, context.getString(R.string.ujet_call_deflection_email), DeflectionType.EMAIL)
        }
        if (deflection.isScheduledCallEnabled) {
            show(R.id.channel_scheduled_call, R.string.ujet_channel_menu_scheduled_call,
                context.getString(R.string.ujet_channel_menu_scheduled_call_subtitle), DeflectionType.SCHEDULED_CALL)
        }
        deflection.phoneNumber?.takeIf { it.isNotEmpty() }?.let {
            show(R.id.channel_phone, R.string.ujet_call_deflection_phone, it, DeflectionType.PHONE)
        }
        if (deflection.isVoicemailEnabled) {
            show(R.id.channel_voicemail, R.string.ujet_channel_menu_voicemail, context.getString(R.string.ujet_call_deflection_voicemail), DeflectionType.VOICEMAIL)
        }
    }

    private fun show(layoutId: Int, titleResId: Int, description: String, type: DeflectionType) =
        view.updateChannel(layoutId, context.getString(titleResId), description, type)

    fun stayOnHold() {
        if (view.isViewAdded()) {
            view.dismissView()
            view.sendResult(menuId, DeflectionType.NONE, null)
        }
    }
}
