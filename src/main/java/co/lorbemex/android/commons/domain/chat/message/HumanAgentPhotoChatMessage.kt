/*
 * Models a photo from a human agent, built only through createSent with a sid and sequence. Unlike
 * the end-user photo, it extends ChatMessage directly and keeps its own private MediaFile,
 * exposing only the file's URL through getPhotoUrl. The agent may be null, in which case agentName
 * and agentAvatarUrl start as null.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

class HumanAgentPhotoChatMessage private constructor(
    localId: Int,
    sid: String,
    timestamp: Date,
    private val mediaFile: MediaFile,
    private val agent: Agent?,
    sequence: Long
) : ChatMessage(localId, sid, timestamp, sequence) {

    var agentName: String? = agent?.displayName
    var agentAvatarUrl: String? = agent?.avatarUrl

    override val senderAgent: Agent? get() {
        return agent
    }

    fun getPhotoUrl(): String? {
        return mediaFile.url
    }

    companion object {
        fun createSent(
            localId: Int, sid: String, timestamp: Date, mediaFile: MediaFile, agent: Agent?,
            sequence: Long
        ): HumanAgentPhotoChatMessage {
            return HumanAgentPhotoChatMessage(localId, sid, timestamp, mediaFile, agent, sequence)
        }
    }
}
