package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.channel.Channel
import java.io.Serializable

/** A voicemail, from a menu's voice channel. */
class VoicemailChannel(voiceCallChannel: VoiceCallChannel) : Channel(voiceCallChannel), Serializable
