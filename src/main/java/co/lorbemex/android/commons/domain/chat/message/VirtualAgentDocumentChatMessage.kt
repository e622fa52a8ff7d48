/*
 * Holds a document message sent by a virtual agent, which can only be built through createSent
 * because the constructor is private. The file goes to DocumentChatMessage, and the agent becomes
 * the sender, also supplying the name and avatar URL.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import java.util.Date

class VirtualAgentDocumentChatMessage private constructor(
    localId: Int,
    sid: String,
    timestamp: Date,
    file: MediaFile,
    private val virtualAgent: VirtualAgent?,
    messageIndex: Long
) : DocumentChatMessage(localId, sid, timestamp, file, messageIndex) {

    /**
     * Copied once when the message is built and can be changed later, so writing to it does not
     * touch the agent, and a later change to the agent's displayName is not picked up here.
     */
    var agentName: String? = virtualAgent?.displayName

    override val senderAgent: VirtualAgent?
        get() = virtualAgent

    val agentAvatarUrl: String?
        get() = virtualAgent?.avatarUrl

    companion object {
        fun createSent(
            localId: Int,
            sid: String,
            timestamp: Date,
            mediaFile: MediaFile,
            agent: VirtualAgent?,
            messageIndex: Long
        ): VirtualAgentDocumentChatMessage {
            return VirtualAgentDocumentChatMessage(
                localId,
                sid,
                timestamp,
                mediaFile,
                agent,
                messageIndex
            )
        }
    }
}
