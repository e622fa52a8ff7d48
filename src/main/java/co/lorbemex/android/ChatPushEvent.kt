package co.lorbemex.android

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/** A push about a chat ([chatId]): it changed, must be read again, was dismissed, or tells something. */
sealed class ChatPushEvent(val chatId: Int)

class ChatUpdatePushEvent(chatId: Int, val message: String?) : ChatPushEvent(chatId)

class ChatRefreshPushEvent(chatId: Int) : ChatPushEvent(chatId)

class ChatDismissedPushEvent(chatId: Int) : ChatPushEvent(chatId)

class ChatNoticePushEvent(chatId: Int, val message: String?) : ChatPushEvent(chatId)

class ChatMessagePushEvent(chatId: Int, val message: String?) : ChatPushEvent(chatId)

/** Another agent ([agentId]) took the chat. */
class AgentPushEvent(chatId: Int, val agentId: Int) : ChatPushEvent(chatId)

class ChatAlertPushEvent(chatId: Int, val message: String) : ChatPushEvent(chatId)

/**
 * Chat updates that arrive by push. The SDK takes no push payloads yet (Ujet only answers
 * canHandlePush), so none arrive, as for calls (CallPushEventProvider).
 */
class ChatPushEventProvider {
    val events: Flow<ChatPushEvent> = emptyFlow()
}
