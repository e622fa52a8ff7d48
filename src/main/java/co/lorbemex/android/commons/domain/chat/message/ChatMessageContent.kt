/*
 * Holds one chat message payload. A type string sits beside optional fields for buttons, media
 * (image, document, video), events, deflection, escalation, agent handoff, cards and member
 * details. Every setter is private, so other code only reads these values; only this class, or a
 * parser that writes fields by reflection, can change them.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.Deflection
import co.lorbemex.android.commons.domain.Document
import co.lorbemex.android.commons.domain.Image
import co.lorbemex.android.commons.domain.Video
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import co.lorbemex.android.commons.domain.chat.ContentCard
import co.lorbemex.android.commons.libs.uson.SerializedName

class ChatMessageContent {
    @SerializedName("type")
    var type: String? = null
        private set

    /**
     * Non-null and a val with no setter, so Kotlin code can never reassign it after construction.
     */
    @SerializedName("content")
    val content: String = ""

    @SerializedName("buttons")
    var buttons: List<String>? = null
        private set

    @SerializedName("image")
    var image: Image? = null
        private set

    @SerializedName("document")
    var document: Document? = null
        private set

    @SerializedName("video")
    var video: Video? = null
        private set

    @SerializedName("event")
    var event: String? = null
        private set

    @SerializedName("deflection")
    var deflection: Deflection? = null
        private set

    @SerializedName("escalation_id")
    var escalationId: Int? = null
        private set

    @SerializedName("escalation_reason")
    var escalationReason: String? = null
        private set

    /**
     * An absent timeout reads as false, not null.
     */
    @SerializedName("timeout")
    var timeout: Boolean = false
        private set

    @SerializedName("status")
    var status: String? = null
        private set

    @SerializedName("agent")
    var agent: Agent? = null
        private set

    @SerializedName("media_id")
    var mediaId: Int? = null
        private set

    /**
     * An absent local id reads as 0, not null.
     */
    @SerializedName("local_id")
    var localId: Int = 0
        private set

    @SerializedName("to_agent")
    var toAgent: Agent? = null
        private set

    /**
     * Typed as VirtualAgent, while toAgent above is the broader Agent.
     */
    @SerializedName("to_virtual_agent")
    var toVirtualAgent: VirtualAgent? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("cards")
    var cards: List<ContentCard>? = null
        private set

    /**
     * The key is camelCase, unlike the snake_case keys above, and must match the payload exactly.
     */
    @SerializedName("memberIdentity")
    private var rawMemberIdentity: String? = null

    @SerializedName("memberName")
    var memberName: String? = null
        private set

    /**
     * Maps a missing identity to an empty string, so callers never handle null.
     */
    fun getMemberIdentity(): String {
        return rawMemberIdentity ?: ""
    }
}
