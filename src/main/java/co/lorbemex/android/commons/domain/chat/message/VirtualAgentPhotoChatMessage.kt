/*
 * Holds a photo message sent by a virtual agent, which can only be built through createSent
 * because the constructor is private. Unlike the document and video types, it extends ChatMessage
 * directly and keeps its own MediaFile, whose url is exposed as photoUrl.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

class VirtualAgentPhotoChatMessage private constructor(
    localId: Int,
    sid: String,
    timestamp: Date,
    private var mediaFile: MediaFile,
    private val virtualAgent: VirtualAgent?,
    messageIndex: Long
) : ChatMessage(localId, sid, timestamp, messageIndex) {

    var agentName: String? = virtualAgent?.displayName

    override val senderAgent: VirtualAgent?
        get() = virtualAgent

    val agentAvatarUrl: String?
        get() = virtualAgent?.avatarUrl

    /**
     * Read from mediaFile on every access rather than stored, so it is null whenever the file's
     * url is null.
     */
    val photoUrl: String?
        get() = mediaFile.url

    companion object {
        /**
         * Passes every argument, including the caller's localId, unchanged to the private
         * constructor.
         */
        fun createSent(
            localId: Int,
            sid: String,
            timestamp: Date,
            mediaFile: MediaFile,
            agent: VirtualAgent?,
            messageIndex: Long
        ): VirtualAgentPhotoChatMessage {
            return VirtualAgentPhotoChatMessage(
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
