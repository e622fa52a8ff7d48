package co.lorbemex.android

import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.data.model.Chat

/**
 * The agents of the current call or chat, keyed "user-<agent id>", with each one's member state
 * (1 joined, 2 left), and the key of the agent serving now.
 */
class AgentCache {
    val agents: MutableMap<String, Agent> = LinkedHashMap()

    val memberStates: MutableMap<String, Int> = HashMap()

    private var currentAgentKey: String? = null

    fun setCurrentAgentKey(key: String) {
        currentAgentKey = key
    }

    fun removeAgent(key: String) {
        agents.remove(key)
        memberStates.remove(key)
    }

    /** The chat's agent as cached (else as the chat gives it), its virtual agent, or the current agent. */
    fun getAgent(chat: Chat): Agent? =
        chat.agent?.let { agents["user-${it.id}"] ?: it } ?: chat.virtualAgent ?: currentAgentKey?.let { agents[it] }

    /** The call's agent as cached (else as the call gives it), or the current agent. */
    fun getAgent(call: Call): Agent? =
        call.agent?.let { agents["user-${it.id}"] ?: it } ?: currentAgentKey?.let { agents[it] }
}
