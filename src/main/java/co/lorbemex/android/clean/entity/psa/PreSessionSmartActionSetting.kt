/*
 * Holds the pre-session smart action settings: a skip flag and one status each for verification,
 * photo, screenshot, video and text. isSmartActionAvailable combines these statuses with the
 * selected Menu's per-channel switch to decide whether smart actions are offered. All six fields
 * feed toString, equals and hashCode.
 */
package co.lorbemex.android.clean.entity.psa

import androidx.annotation.Keep
import co.lorbemex.android.ChatChannel
import co.lorbemex.android.EmailChannel
import co.lorbemex.android.InstantCallChannel
import co.lorbemex.android.ScheduledCallChannel
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.commons.libs.uson.SerializedName
import java.io.Serializable

class PreSessionSmartActionSetting @Keep constructor(

    @SerializedName("skip_enabled")
    private val skipEnabled: Boolean? = null,

    @SerializedName("verification")
    val verification: PreSessionSmartActionStatus? = null,

    @SerializedName("photo")
    val photo: PreSessionSmartActionStatus? = null,

    @SerializedName("screenshot")
    private val screenshot: PreSessionSmartActionStatus? = null,

    @SerializedName("video")
    val video: PreSessionSmartActionStatus? = null,

    @SerializedName("text")
    val text: PreSessionSmartActionStatus? = null

) : Serializable {

    /**
     * Only an explicit true counts, so a null skipEnabled reads as false.
     */
    val isSkipEnabled: Boolean
        get() {
            return skipEnabled == true
        }

    override fun toString(): String {
        return "PreSessionSmartActionSetting(skipEnabled=$skipEnabled, verification=$verification, " +
                "photo=$photo, screenshot=$screenshot, video=$video, text=$text)"
    }

    // Available when the menu's matching channel does not turn smart actions off
    // and at least one of verification, photo, video or text is enabled.
    fun isSmartActionAvailable(selectedMenu: Menu, channel: Channel?): Boolean {
        // For a null channel or any other channel type this stays false, and only the status flags
        // decide the result.
        var disabledPsaInChannelSettings = false

        if (channel is ScheduledCallChannel || channel is InstantCallChannel) {
            // Scheduled and instant calls both check the voice call channel. Only an explicit
            // false disables smart actions, so a null channels, voiceCallChannel or isPsaEnabled
            // leaves them allowed.
            disabledPsaInChannelSettings = selectedMenu.channels?.voiceCallChannel?.isPsaEnabled == false
        } else if (channel is ChatChannel) {
            disabledPsaInChannelSettings = selectedMenu.channels?.chatChannel?.isPsaEnabled == false
        } else if (channel is EmailChannel) {
            disabledPsaInChannelSettings = selectedMenu.channels?.emailChannel?.isPsaEnabled == false
        }

        // Screenshot is left out of this list, so an enabled screenshot alone never makes smart
        // actions available. For example, photo enabled=true with the others null gives true.
        val isSmartActionEnabled = listOf(
            verification,
            photo,
            video,
            text
        ).any { it?.enabled == true }

        // For example, a ChatChannel whose chatChannel.isPsaEnabled is false returns false even
        // when photo is enabled.
        return !disabledPsaInChannelSettings && isSmartActionEnabled
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PreSessionSmartActionSetting) return false

        if (skipEnabled != other.skipEnabled) return false
        if (verification != other.verification) return false
        if (photo != other.photo) return false
        if (screenshot != other.screenshot) return false
        if (video != other.video) return false
        if (text != other.text) return false

        return true
    }

    /**
     * Fields are hashed in the same order equals compares them, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = skipEnabled?.hashCode() ?: 0
        result = 31 * result + (verification?.hashCode() ?: 0)
        result = 31 * result + (photo?.hashCode() ?: 0)
        result = 31 * result + (screenshot?.hashCode() ?: 0)
        result = 31 * result + (video?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        return result
    }
}
