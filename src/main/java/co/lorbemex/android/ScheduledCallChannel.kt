package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.channel.Channel
import java.io.Serializable

/** A call back at a time the end user books, from a menu's voice channel. */
class ScheduledCallChannel(voiceCallChannel: VoiceCallChannel, val scheduleOptions: List<String>?) :
    Channel(voiceCallChannel), Serializable
