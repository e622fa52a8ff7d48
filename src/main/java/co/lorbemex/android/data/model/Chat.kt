/*
 * Chat entity read from the server through SerializedName keys. It holds the raw status, channel
 * and provider fields, plus the agents, end user and menu data. statusEnum resolves the raw status
 * to a ChatStatus, and getChannelId merges two channel keys into one. Equality and hashing rest on
 * id, the resolved status, the resolved channel id and the provider type; equals also compares
 * meta.
 */
package co.lorbemex.android.data.model

import androidx.annotation.Keep

import co.lorbemex.android.BaseEntity
import co.lorbemex.android.ChatStatus
import co.lorbemex.android.clean.entity.enduser.EndUser
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import co.lorbemex.android.commons.libs.uson.SerializedName

class Chat @Keep constructor(
    @SerializedName("status")
    private var status: String? = null,
    @SerializedName("status_text")
    private val statusText: String? = null,
    @SerializedName("channel_sid")
    private val channelSid: String? = null,
    @SerializedName("timeout_at")
    private val timeoutAt: String? = null,
    @SerializedName("provider_type")
    private val providerType: String? = null,
    @SerializedName("provider_channel_id")
    private val providerChannelId: String? = null,
    @SerializedName("region")
    private val region: String? = null
) : BaseEntity() {
    override val collectionName = "chats"
    override val entityName = "chat"

    @SerializedName("end_user")
    val endUser: EndUser? = null

    /** The human agent serving the chat; [assignedAgent] is the one it is being handed to. */
    @SerializedName("agent")
    val agent: Agent? = null

    @SerializedName("assigned_agent")
    val assignedAgent: Agent? = null

    @SerializedName("virtual_agent")
    val virtualAgent: VirtualAgent? = null

    @SerializedName("menu_id")
    val menuId: Int = 0

    @SerializedName("menu_name")
    val menuName: String? = null

    /** The menus' names from the top ("Billing / Payments"). */
    @SerializedName("menu_path")
    val menuPath: String? = null

    @SerializedName("lang")
    val language: String? = null

    /**
     * A null or unknown status falls back to Queued. So a status string that matches no
     * ChatStatus.statusString compares equal to a queued chat.
     */
    val statusEnum: ChatStatus get() {
        status?.let {
            val chatStatus = ChatStatus.values()
                .find { it.statusString == status }
            chatStatus?.let {
                return chatStatus
            }
        }

        return ChatStatus.Queued
    }

    /**
     * Prefers provider_channel_id and falls back to channel_sid. For example, channelSid "A" with
     * no provider id gives "A", the same result as a chat whose provider id is "A".
     */
    fun getChannelId(): String? {
        return providerChannelId ?: channelSid
    }

    fun getProviderType(): String? {
        return providerType
    }

    fun getRegion(): String? {
        return region
    }

    fun getStatusText(): String? {
        return statusText
    }

    /**
     * Returns false for both a missing and an empty timeout_at. The value itself is never parsed
     * here.
     */
    fun hasTimeout(): Boolean {
        return !timeoutAt.isNullOrEmpty()
    }

    fun setStatus(status: String?) {
        this.status = status
    }

    /**
     * Lists only the constructor fields; the agents, end user and menu data are left out.
     */
    override fun toString(): String {
        return "Chat(status=$status," +
                " statusText=$statusText," +
                " channelSid=$channelSid," +
                " timeoutAt=$timeoutAt," +
                " providerType=$providerType," +
                " providerChannelId=$providerChannelId," +
                " region=$region)"
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Chat) {
            return false
        }

        val channelId = this.getChannelId()
        val channelId2 = other.getChannelId()
        // Null and empty channel ids count as the same empty value, here and in hashCode through
        // orEmpty, which keeps the two methods consistent.
        val isChannelIdEmpty = channelId.isNullOrEmpty()
        val isChannelId2Empty = channelId2.isNullOrEmpty()

        return this.id == other.id &&
                this.statusEnum == other.statusEnum &&
                // Condition 1: If channelId / channelId2 are empty, they are equal
                (isChannelIdEmpty && isChannelId2Empty ||
                        // Condition 2: If channelId / channelId2 are not empty and are the same, they are equal
                        !isChannelIdEmpty && channelId == channelId2) &&
                (this.meta == null && other.meta == null || this.meta == other.meta) &&
                providerType == other.providerType
    }

    override fun hashCode(): Int {
        // meta is left out of the hash. This is allowed because equals only adds conditions on top
        // of the hashed fields. A null providerType hashes to 0.
        var result = statusEnum.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + getChannelId().orEmpty().hashCode()
        result = 31 * result + providerType.hashCode()
        return result
    }
}
