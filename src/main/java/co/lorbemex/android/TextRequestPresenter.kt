package co.lorbemex.android

import co.lorbemex.android.commons.libs.uson.SerializedName

/** The text request dialog (TextRequestDialogFragment). */
interface TextRequestView {
    fun setInputText(text: String)

    fun showLengthWarning(len: Int)

    fun hideLengthWarning()

    fun setSendEnabled(enabled: Boolean)

    fun isAttached(): Boolean

    fun clearOngoingAction()
}

/** The text the end user types (trimmed, [inputText]); Send is for 1 to 255 characters. [isChat]: a chat's. */
class TextRequestPresenter(@JvmField val view: TextRequestView, @JvmField val isChat: Boolean) {
    @JvmField
    var inputText: String? = null

    fun start() {
        if (view.isAttached()) {
            view.setSendEnabled(inputText?.length in 1..255)
        }
    }

    /** Closes the dialog; [cancelled] when the end user gave up. */
    fun close(cancelled: Boolean) {
        if (cancelled) {
            SmartActionManager.cancelSmartAction("text")
        }
        if (view.isAttached()) view.clearOngoingAction()
    }
}

/** A text typed for a smart action (POST {type}/{id}/text_input). */
class TextSubmitRequest(
    @SerializedName("text") val text: String,
    @SerializedName("smart_action_id") val smartActionId: Int?
)

/** Takes the smart actions answered before a communication exists (the pre-session checklist). */
object SmartActionSender {
    /** The text typed for the communication that starts next. */
    var savedText: String? = null
        private set

    fun saveText(text: String) {
        savedText = text
    }

    /** The end user answered [type] with [text]: [listener] hears the smart action is done. */
    fun send(type: MediaType, text: String, listener: SmartActionListener?) {
        Logger2.debug("Smart action %s answered (%d characters) before a communication", type, text.length)
        listener?.onSmartActionCompleted(type)
    }
}

/** A back-end answer that only needs a failure logged. */
open class ApiCallback<T> : EscalationUpdateCallback<T>() {
    override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<T>) {
        if (response.statusCode >= 400) Logger2.warn("%s answered HTTP %d", httpRequest.url, response.statusCode)
    }

    override fun onFailure(httpRequest: ApiRequest, exception: Exception) = Logger2.warn("%s failed: %s", httpRequest.url, exception)
}
