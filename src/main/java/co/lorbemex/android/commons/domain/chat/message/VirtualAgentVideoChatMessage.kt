/*
 * Holds a video message sent by a virtual agent, reusing DocumentChatMessage for the file and
 * adding the agent as sender, name and avatar URL source. It can only be built through createSent
 * because the constructor is private.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import java.util.Date

class VirtualAgentVideoChatMessage private constructor(
    localId: Int,
    sid: String,
    timestamp: Date,
    file: MediaFile,
    private val virtualAgent: VirtualAgent?,
    messageIndex: Long
) : DocumentChatMessage(localId, sid, timestamp, file, messageIndex) {

    var agentName: String? = virtualAgent?.displayName

    override val senderAgent: VirtualAgent?
        get() = virtualAgent

    val agentAvatarUrl: String?
        get() = virtualAgent?.avatarUrl

    companion object {
        /**
         * Unlike the document and photo factories, this takes no localId and always passes 0;
         * localId is a var, so it can be set after creation.
         */
        fun createSent(
            sid: String,
            timestamp: Date,
            mediaFile: MediaFile,
            agent: VirtualAgent?,
            messageIndex: Long
        ): VirtualAgentVideoChatMessage {
            return VirtualAgentVideoChatMessage(
                0,
                sid,
                timestamp,
                mediaFile,
                agent,
                messageIndex
            )
        }
    }
}
