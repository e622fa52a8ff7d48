package co.lorbemex.android

import androidx.annotation.Keep
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.commons.libs.uson.SerializedName
import java.io.Serializable

/**
 * A menu's voice channel. It offers up to four ways to talk (Channels.resolveChannels makes one
 * channel of each): a call now, a scheduled call back, a phone call and a voicemail.
 */
class VoiceCallChannel @Keep constructor() : Channel(), Serializable {
    @SerializedName("instant_call")
    private var instantCall: Boolean? = null

    @SerializedName("callback")
    var isCallbackEnabled: Boolean? = null

    @SerializedName("phone_call")
    private var phoneCall: Boolean? = null

    @SerializedName("voicemail")
    private var voicemail: Boolean? = null

    /** The times a scheduled call may be booked at, as the back end sends them. */
    @SerializedName("schedule_options")
    private var scheduleOptions: List<String>? = null

    /** The expected wait of a call now in seconds, when the back end tells it. */
    @SerializedName("wait_time")
    var waitTime: Int? = null

    fun isInstantCallEnabled(): Boolean = instantCall == true

    fun isPhoneCallEnabled(): Boolean = phoneCall == true

    fun isVoicemailEnabled(): Boolean = voicemail == true

    fun getScheduleOptions(): List<String>? = scheduleOptions
}
