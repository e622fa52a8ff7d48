/*
 * Holds menu-level SDK settings read by the uson deserializer from the "skip_enabled" and
 * "pre_session_smart_action" keys. Both fields are compared in equals and mixed into hashCode, so
 * two settings are equal only when both values match.
 */
package co.lorbemex.android.clean.entity.menu.setting

import androidx.annotation.Keep
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.commons.libs.uson.SerializedName
import java.io.Serializable

/**
 * Keep stops code shrinking from removing the constructor. Both defaults are null, so a missing
 * key stays null rather than becoming false.
 */
class SdkMenuSetting @Keep constructor(

    @SerializedName("skip_enabled")
    private val skipEnabled: Boolean? = null,

    @SerializedName("pre_session_smart_action")
    val preSessionSmartAction: PreSessionSmartActionSetting? = null

): Serializable {

    override fun toString(): String {
        return "SdkMenuSetting(skipEnabled=$skipEnabled, preSessionSmartAction=$preSessionSmartAction)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkMenuSetting) return false

        // The private flag still counts for equality, and null is not equal to false.
        if (skipEnabled != other.skipEnabled) return false
        if (preSessionSmartAction != other.preSessionSmartAction) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, and the running result is multiplied by 31 before each field
        // is added.
        var result = skipEnabled?.hashCode() ?: 0
        result = 31 * result + (preSessionSmartAction?.hashCode() ?: 0)
        return result
    }
}
