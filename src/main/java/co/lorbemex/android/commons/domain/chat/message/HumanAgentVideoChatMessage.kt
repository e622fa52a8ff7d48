/*
 * Models a video from a human agent, built on DocumentChatMessage and created only through
 * createSent. The agent may be null, which leaves agentAvatarUrl and agentName null; the agent
 * itself stays reachable through senderAgent.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.Agent
import java.util.Date

class HumanAgentVideoChatMessage private constructor(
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
                sid: String,
                timestamp: Date,
                mediaFile: MediaFile,
                agent: Agent?,
                sequence: Long
        ): HumanAgentVideoChatMessage {
            // createSent takes no local id, so every instance built here has local id 0.
            return HumanAgentVideoChatMessage(0, sid, timestamp, mediaFile, agent, sequence)
        }
    }
}
