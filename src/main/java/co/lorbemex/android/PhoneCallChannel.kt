package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.channel.Channel
import java.io.Serializable

/** A call over the phone network, from a menu's voice channel. */
class PhoneCallChannel(voiceCallChannel: VoiceCallChannel) : Channel(voiceCallChannel), Serializable
