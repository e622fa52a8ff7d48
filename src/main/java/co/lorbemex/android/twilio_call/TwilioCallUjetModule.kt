package co.lorbemex.android.twilio_call

import co.lorbemex.android.modulemanager.common.UjetModule

/** Tells the SDK that the Twilio Voice call module is present. */
internal object TwilioCallUjetModule : UjetModule {
    override val moduleName: String = "twilio_call"
}
