/*
 * Models a document sent by a human agent. It exists only in the sent form, so createSent is the
 * sole way to build it and a sid and sequence are required. The agent may be null; its name and
 * avatar URL are read once into mutable fields, which stay null when there is no agent.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.Agent
import java.util.Date

class HumanAgentDocumentChatMessage private constructor(
    localId: Int,
    sid: String,
    timestamp: Date,
    file: MediaFile,
    private val agent: Agent?,
    sequence: Long
) : DocumentChatMessage(localId, sid, timestamp, file, sequence) {

    var agentAvatarUrl: String? = agent?.avatarUrl
    var agentName: String? = agent?.displayName

    override val senderAgent: Agent? get() {
        return agent
    }

    companion object {
        fun createSent(
            localId: Int,
            sid: String,
            timestamp: Date,
            mediaFile: MediaFile,
            agent: Agent?,
            sequence: Long
        ): HumanAgentDocumentChatMessage {
            return HumanAgentDocumentChatMessage(localId, sid, timestamp, mediaFile, agent, sequence)
        }
    }
}
