package co.lorbemex.android.twilio_chat

import co.lorbemex.android.modulemanager.common.UjetModule

/** Tells the SDK that the Twilio Conversations chat module is present. */
internal object TwilioChatUjetModule : UjetModule {
    override val moduleName: String = "twilio_chat"
}
