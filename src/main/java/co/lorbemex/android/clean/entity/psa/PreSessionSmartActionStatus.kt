/*
 * Describes one smart action with a display title, a description and an enabled flag, read by the
 * uson deserializer. Two statuses are equal only when all three values match.
 */
package co.lorbemex.android.clean.entity.psa

import androidx.annotation.Keep
import co.lorbemex.android.commons.libs.uson.SerializedName
import java.io.Serializable

/**
 * All values default to null. isSmartActionAvailable treats a null enabled as off.
 */
class PreSessionSmartActionStatus @Keep constructor(

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("enabled")
    val enabled: Boolean? = null

): Serializable {

    override fun toString(): String {
        return "PreSessionSmartActionStatus(title=$title, description=$description, enabled=$enabled)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PreSessionSmartActionStatus) return false

        if (title != other.title) return false
        if (description != other.description) return false
        if (enabled != other.enabled) return false

        return true
    }

    override fun hashCode(): Int {
        // A null value hashes as 0, and the result is multiplied by 31 before each later field is
        // added.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (enabled?.hashCode() ?: 0)
        return result
    }

}
