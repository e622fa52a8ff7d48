/*
 * One chat communication inside a history page, mapped from server keys, with its transcript
 * entries. Only the entries and the comm id have getters. The type, transcript version, assignment
 * time and timezone are kept as raw strings that take part only in toString, equals and hashCode.
 */
package co.lorbemex.android.data.model

import androidx.annotation.Keep

import co.lorbemex.android.commons.libs.uson.SerializedName

internal class ChatInteraction @Keep constructor(
    @SerializedName("comm_type")
    private var commType: String? = null,
    @SerializedName("comm_id")
    private val commId: Int? = null,
    @SerializedName("transcript_version")
    private val transcriptVersion: String? = null,
    @SerializedName("assigned_at")
    private val assignedAt: String? = null,
    @SerializedName("timezone")
    private val timezone: String? = null,
    @SerializedName("entries")
    private var entries: List<Entries>? = null
) {

    fun getEntries(): List<Entries>? {
        return entries
    }

    fun getCommId(): Int? {
        return commId
    }

    override fun toString(): String {
        return "ChatInteraction(commType=$commType, commId=$commId, transcriptVersion=$transcriptVersion, assignedAt=$assignedAt, timezone=$timezone, entries=$entries)"
    }

    /**
     * All six fields must match. Entries are compared element by element through Entries.equals,
     * so two interactions differ if any entry's timestamp, body, role or user data differs, or if
     * the entries are in a different order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatInteraction) return false

        if (commType != other.commType) return false
        if (commId != other.commId) return false
        if (transcriptVersion != other.transcriptVersion) return false
        if (assignedAt != other.assignedAt) return false
        if (timezone != other.timezone) return false
        if (entries != other.entries) return false

        return true
    }

    override fun hashCode(): Int {
        var result = commType?.hashCode() ?: 0
        result = 31 * result + (commId?.hashCode() ?: 0)
        result = 31 * result + (transcriptVersion?.hashCode() ?: 0)
        result = 31 * result + (assignedAt?.hashCode() ?: 0)
        result = 31 * result + (timezone?.hashCode() ?: 0)
        result = 31 * result + (entries?.hashCode() ?: 0)
        return result
    }
}
