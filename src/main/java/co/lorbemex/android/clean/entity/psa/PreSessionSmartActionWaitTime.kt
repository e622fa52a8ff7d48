/*
 * Holds a wait-time setting made of an enabled flag and an Int threshold. Both are private and
 * have no accessors here, so only toString, equals and hashCode read them.
 */
package co.lorbemex.android.clean.entity.psa

import androidx.annotation.Keep
import co.lorbemex.android.commons.libs.uson.SerializedName
import java.io.Serializable

class PreSessionSmartActionWaitTime @Keep constructor(

    @SerializedName("enabled")
    private val enabled: Boolean? = null,

    @SerializedName("threshold")
    private val threshold: Int? = null

) : Serializable {
    override fun toString(): String {
        return "PreSessionSmartActionWaitTime(enabled=$enabled, threshold=$threshold)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PreSessionSmartActionWaitTime) return false

        if (enabled != other.enabled) return false
        if (threshold != other.threshold) return false

        return true
    }

    override fun hashCode(): Int {
        var result = enabled?.hashCode() ?: 0
        // The threshold serves as its own hash, and null counts as 0. For example, enabled=null
        // and threshold=30 give 31*0+30 = 30.
        result = 31 * result + (threshold ?: 0)
        return result
    }
}
