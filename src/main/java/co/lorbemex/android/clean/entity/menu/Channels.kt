/*
 * Turns the email, chat, video, voice-call and external-link sections of a parsed menu into one
 * ordered list of channels. resolveChannels checks each section against the app's chat and call
 * entry points. It splits the voice-call section into scheduled, instant, phone and voicemail
 * channels, then keeps the result in enabledChannels. That list is state shared by resolveChannels
 * and readObject: it is filled once per instance and reset to empty when the object is
 * deserialized.
 */
package co.lorbemex.android.clean.entity.menu

import androidx.annotation.Keep
import co.lorbemex.android.ChannelsConfig
import co.lorbemex.android.ChatChannel
import co.lorbemex.android.EmailChannel
import co.lorbemex.android.InstantCallChannel
import co.lorbemex.android.PhoneCallChannel
import co.lorbemex.android.ScheduledCallChannel
import co.lorbemex.android.VideoCallChannel
import co.lorbemex.android.VoiceCallChannel
import co.lorbemex.android.VoicemailChannel
import co.lorbemex.android.addChannel
import co.lorbemex.android.isChannelAvailable
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks
import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.modulemanager.EntryPointFactory
import java.io.ObjectInputStream
import java.io.Serializable
import kotlin.jvm.Transient

data class Channels @Keep constructor(

    @SerializedName("email")
    val emailChannel: EmailChannel? = null,

    @SerializedName("chat")
    val chatChannel: ChatChannel? = null,

    @SerializedName("video_call")
    private val videoCallChannel: VideoCallChannel? = null,

    @SerializedName("voice_call")
    val voiceCallChannel: VoiceCallChannel? = null,

    @SerializedName("external_deflection_link")
    private val externalDeflectionLinks: ExternalDeflectionLinks? = null,

    @Transient
    var enabledChannels: ArrayList<Channel> = arrayListOf()

) : Serializable {

    /**
     * Only the first call's config matters, because later calls return the cached list and ignore
     * the argument. If a build ends with nothing added, the list stays empty and every later call
     * rebuilds it. Entries are appended in a fixed order: email, chat, scheduled, instant, phone,
     * voicemail, video, then external links.
     */
    fun resolveChannels(config: ChannelsConfig?): List<Channel> {
        // The resolved list is cached after the first call
        if (enabledChannels.isNotEmpty()) {
            return enabledChannels
        }

        enabledChannels.addChannel(emailChannel?.isEnabled, emailChannel)

        with(chatChannel?.isEnabled) {
            enabledChannels.addChannel(isChannelAvailable(this, EntryPointFactory.hasChatEntryPoint()),
                chatChannel)
        }

        voiceCallChannel?.let {
            val hasCallEntryPoint = EntryPointFactory.hasCallEntryPoint()
            // Without a call entry point this condition is true whatever isCallbackEnabled says;
            // with one, the callback flag must be exactly true, so null counts as false.
            enabledChannels.addChannel(
                it.isCallbackEnabled == true || !hasCallEntryPoint, ScheduledCallChannel(
                    it, it.getScheduleOptions()))
            enabledChannels
                .addChannel(isChannelAvailable(it.isInstantCallEnabled(), hasCallEntryPoint),
                    InstantCallChannel(it))
            enabledChannels.addChannel(it.isPhoneCallEnabled() || !hasCallEntryPoint,
                PhoneCallChannel(it).apply {
                    // Without a call entry point, the config decides whether phone calls are offered
                    if (!hasCallEntryPoint) {
                        isEnabled = config?.isPhoneCallAllowed == true
                    }
                })

            // Voicemail is the only call variant whose condition requires a call entry point to
            // exist.
            enabledChannels.addChannel(it.isVoicemailEnabled() && hasCallEntryPoint,
                VoicemailChannel(it)
            )
        }

        enabledChannels.addChannel(videoCallChannel?.isEnabled, videoCallChannel)
        // The links channel's enabled flag and the hasEnabledLink result are both passed to
        // isChannelAvailable, the same way chat pairs its flag with the chat entry point.
        enabledChannels.addChannel(
            isChannelAvailable(externalDeflectionLinks?.isEnabled, hasEnabledLink(externalDeflectionLinks)),
            externalDeflectionLinks)

        return enabledChannels
    }

    /**
     * Returns false when the section or its link list is null, and also when the list is empty.
     */
    fun hasEnabledLink(links: ExternalDeflectionLinks?): Boolean {
        return links?.deflectionLinks?.any {it.enabled} ?: false
    }

    /**
     * Only the four direct channel sections are checked, and null ones are skipped; the external
     * links section is never consulted.
     */
    fun hasAfterHoursChannel(): Boolean {
        return listOfNotNull(emailChannel, chatChannel, videoCallChannel, voiceCallChannel).any {
            it.isAfterHoursDeflected()
        }
    }

    /**
     * enabledChannels is transient, so default deserialization leaves it unset. Resetting it to an
     * empty list lets resolveChannels rebuild it instead of failing on null.
     */
    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        enabledChannels = arrayListOf()
    }

}
