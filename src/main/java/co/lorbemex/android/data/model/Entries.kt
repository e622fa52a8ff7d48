/*
 * One transcript entry of a chat interaction: its timestamp, its message body, the sender's role
 * and the sender's user data. All four fields are mapped from server keys and all are nullable.
 */
package co.lorbemex.android.data.model

import androidx.annotation.Keep

import co.lorbemex.android.commons.domain.chat.message.ChatMessageContent
import co.lorbemex.android.commons.libs.uson.SerializedName

internal class Entries @Keep constructor(
    @SerializedName("timestamp")
    private var timestamp: Long? = null,
    @SerializedName("body")
    private var body: ChatMessageContent? = null,
    @SerializedName("role")
    private var role: String? = null,
    @SerializedName("user_data")
    private var userData: UserData? = null
) {

    override fun toString(): String {
        return "Entries(timestamp=$timestamp, body=$body, role=$role, userData=$userData)"
    }

    fun getBody(): ChatMessageContent? {
        return body
    }

    fun getRole(): String? {
        return role
    }

    fun getTimestamp(): Long? {
        return timestamp
    }

    fun getUserData(): UserData? {
        return userData
    }

    /**
     * Equality is structural over all four fields, so it depends on ChatMessageContent and
     * UserData implementing equals. hashCode mixes the same fields, with null counting as 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Entries) return false

        if (timestamp != other.timestamp) return false
        if (body != other.body) return false
        if (role != other.role) return false
        if (userData != other.userData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = timestamp?.hashCode() ?: 0
        result = 31 * result + (body?.hashCode() ?: 0)
        result = 31 * result + (role?.hashCode() ?: 0)
        result = 31 * result + (userData?.hashCode() ?: 0)
        return result
    }
}
