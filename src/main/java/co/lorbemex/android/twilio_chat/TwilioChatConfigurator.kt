/*
 * Registers the Twilio chat transport factory and the Twilio UJET module with EntryPointFactory
 * whenever configure is called, each keyed by the class object of its entry-point type.
 */
package co.lorbemex.android.twilio_chat

import androidx.annotation.Keep
import co.lorbemex.android.modulemanager.Configurable
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.common.UjetModule
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportFactory

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
class TwilioChatConfigurator : Configurable {

    override fun configure(configurationsMap: Map<String, Any>) {
        // run makes EntryPointFactory the receiver, so both registerEntryPoint calls below go to
        // that one object.
        EntryPointFactory.run {
            registerEntryPoint(ChatTransportFactory::class.java, TwilioChatTransportFactory)
            registerEntryPoint(UjetModule::class.java, TwilioChatUjetModule)
        }
    }

}
