package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.channel.Channel
import java.io.Serializable

/** A call over the internet now, from a menu's voice channel. */
class InstantCallChannel(voiceCallChannel: VoiceCallChannel) : Channel(voiceCallChannel), Serializable {
    val waitTime: Int? = voiceCallChannel.waitTime
}
