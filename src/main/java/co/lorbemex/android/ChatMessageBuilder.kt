/*
 * build is the entry point: it picks the end user's branch or the agent's branch by comparing
 * author with the given identity, then maps content.type to one message class. media and
 * deflectionButtons fill in files and quick-reply buttons for it. Agents resolve from the explicit
 * sender, then the agent cache, then the chat that chatManager currently holds, so results depend
 * on which chat is current when build runs.
 */
package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import co.lorbemex.android.commons.domain.chat.message.ChatDismissedChatMessage
import co.lorbemex.android.commons.domain.chat.message.ChatMessageContent
import co.lorbemex.android.commons.domain.chat.message.ChatMessageStatus
import co.lorbemex.android.commons.domain.chat.message.ContentCardChatMessage
import co.lorbemex.android.commons.domain.chat.message.DeflectToEDLButton
import co.lorbemex.android.commons.domain.chat.message.DeflectToEmailButton
import co.lorbemex.android.commons.domain.chat.message.DeflectToVirtualAgentButton
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.GreetingChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentVideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.NotificationMessage
import co.lorbemex.android.commons.domain.chat.message.QuickReplyButton
import co.lorbemex.android.commons.domain.chat.message.TransferFailedMessage
import co.lorbemex.android.commons.domain.chat.message.TransferStartedMessage
import co.lorbemex.android.commons.domain.chat.message.VideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyButtonsChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentVideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.commons.libs.uson.Uson
import java.util.Date

/**
 * Turns one message body of the chat's conversation (its content, "type" saying what it holds) into
 * the chat messages the screen lists. The end user's own messages come back sent, under their local
 * ids; the others are the agent's (the cached agent of its identity "user-<id>") or the virtual
 * agent's (identity "virtual_agent-<id>"), or of the agent a transcript names.
 */
class ChatMessageBuilder(
    private val context: Context,
    val serializer: Uson,
    private val uploadRepository: UploadRepository,
    private val ujetContext: UjetContext,
    private val agentCache: AgentCache,
    private val chatManager: ChatManager,
    private val localIdGenerator: LocalIdGenerator
) {
    /**
     * Returns a list of exactly one entry, null when the type is unknown or the photo, video or
     * document it names is absent; ChatHistoryLoader drops nulls with filterNotNull.
     */
    fun build(
        sid: String?,
        content: ChatMessageContent,
        author: String?,
        date: Date,
        index: Long,
        endUserIdentity: String,
        sender: Agent?
    ): List<ChatMessage?> {
        val id = sid.orEmpty()
        // Plain string equality decides authorship: ChatHistoryLoader passes "end_user" both as
        // author for end-user entries and as endUserIdentity, so those take this branch.
        if (author == endUserIdentity) {
            // The content's localId ties the returned copy to the message made on this device;
            // ChatMessageStore.put matches on it when either side lacks a sid, so the sent copy
            // replaces the pending one.
            val localId = content.localId
            // Sent status is set on whichever message results, and a null result stays null. The
            // fallback accepts a type only when it equals a MediaFile.Type constant name exactly.
            return listOf(when (content.type) {
                "text" -> EndUserChatMessage.createSent(localId, id, date, content.content, index)
                "photo" -> EndUserPhotoChatMessage.createSent(localId, id, date, media(content, MediaFile.Type.Photo), index)
                "video" -> VideoChatMessage.createSent(localId, id, date, media(content, MediaFile.Type.Video), index)
                "noti" -> NotificationMessage(localId, id, date, content.event.orEmpty(), author, index)
                else -> MediaFile.Type.values().firstOrNull { it.name == content.type }
                    ?.let { EndUserDocumentChatMessage.createSent(localId, id, date, media(content, it), index) }
            }.also { it?.messageStatus = ChatMessageStatus.Sent })
        }
        // Read once per call; with no current chat, the agent fallbacks below end up null.
        val chat = chatManager.chat
        // && binds tighter than ||: a VirtualAgent sender is virtual; a null sender is virtual
        // when author starts with "virtual_agent", e.g. "virtual_agent-3"; a plain Agent sender
        // never is.
        val virtual = sender is VirtualAgent || sender == null && author.orEmpty().startsWith("virtual_agent")
        val virtualAgent = sender as? VirtualAgent ?: chat?.virtualAgent
        // Falls back from the sender (even a VirtualAgent) to the cache entry keyed by the raw
        // author, e.g. "user-12", then to the chat's agent.
        val agent = sender ?: agentCache.agents[author.orEmpty()] ?: chat?.agent
        val text = content.content
        // A greeting takes the generator's current count without incrementing it; every other
        // branch here uses 0 or no local id.
        return listOf(when (content.type) {
            "greeting" -> GreetingChatMessage(localIdGenerator.counter.get(), id, date, text, index)
            "text" -> when {
                !virtual -> HumanAgentChatMessage(0, id, date, text, agent, index)
                // Null or empty buttons give a plain message; otherwise each button is parsed by
                // QuickReplyButton.fromJson and those it returns null for are dropped.
                content.buttons.isNullOrEmpty() -> VirtualAgentChatMessage(0, id, date, text, virtualAgent, index)
                else -> VirtualAgentQuickReplyButtonsChatMessage(0, id, date, text,
                    content.buttons.orEmpty().mapNotNull { QuickReplyButton.fromJson(it) }, virtualAgent, index)
            }
            "photo" -> content.image?.let {
                // let yields null when the content has no image, making the single entry null; the
                // remote file is already Uploaded with local id 0.
                val file = MediaFile.createRemote(0, MediaFile.Type.Photo, MediaFile.Status.Uploaded, it.getFileName(), it.url)
                if (virtual) VirtualAgentPhotoChatMessage.createSent(0, id, date, file, virtualAgent, index)
                else HumanAgentPhotoChatMessage.createSent(0, id, date, file, agent, index)
            }
            "video" -> content.video?.let {
                val file = MediaFile.createRemote(0, MediaFile.Type.Video, MediaFile.Status.Uploaded, it.getFileName(), it.url)
                if (virtual) VirtualAgentVideoChatMessage.createSent(id, date, file, virtualAgent, index)
                else HumanAgentVideoChatMessage.createSent(id, date, file, agent, index)
            }
            "document" -> content.document?.let {
                val file = MediaFile.createRemote(0, it.fileType, MediaFile.Status.Uploaded, it.getFileName(), it.url)
                if (virtual) VirtualAgentDocumentChatMessage.createSent(0, id, date, file, virtualAgent, index)
                else HumanAgentDocumentChatMessage.createSent(0, id, date, file, agent, index)
            }
            "content_card" -> ContentCardChatMessage.createSent(0, id, date, content.cards.orEmpty(), author.orEmpty(), index)
            "deflection" -> VirtualAgentQuickReplyButtonsChatMessage(0, id, date,
                text.ifEmpty { context.getString(R.string.ujet_message_chat_deflection_overcapacity) },
                deflectionButtons(content), virtualAgent, index)
            "noti" -> NotificationMessage(0, id, date, content.event ?: text, author.orEmpty(), index)
            "chat_dismissed" -> ChatDismissedChatMessage(0, id, date, index, content.status)
            "transfer_started" -> TransferStartedMessage(0, id, date, text, index)
            "transfer_failed" -> TransferFailedMessage(0, date, id, index)
            else -> null
        })
    }

    /** The end user's upload under the message's local id, else the back end's copy of it. */
    private fun media(content: ChatMessageContent, type: MediaFile.Type): MediaFile =
        uploadRepository.findByMediaId(content.mediaId)
            ?: MediaFile.createRemote(content.localId, type, MediaFile.Status.Uploaded, null, null).also { it.mediaId = content.mediaId }

    /** The ways out that a deflected escalation offers: email, the menu's links, staying with the virtual agent. */
    private fun deflectionButtons(content: ChatMessageContent): List<QuickReplyButton> {
        // A missing deflection still yields the virtual-agent button alone, with an empty type,
        // and escalation id 0 when content has none.
        val deflection = content.deflection
        val type = deflection?.type.orEmpty()
        val escalationId = content.escalationId ?: 0
        val buttons = ArrayList<QuickReplyButton>()
        // Only an explicit true adds email; a null options or flag adds nothing. The menu path is
        // null when no chat is current.
        if (deflection?.options?.email == true) {
            buttons.add(DeflectToEmailButton(context.getString(R.string.ujet_chat_deflect_email), type, chatManager.chat?.menuPath, escalationId))
        }
        deflection?.options?.externalDeflectionLink?.deflectionLinkRendered.orEmpty().forEach { link ->
            val url = link.url
            // Disabled or url-less links are skipped; the label falls back to the url and the type
            // to the deflection's own.
            if (link.enabled && url != null) buttons.add(DeflectToEDLButton(link.displayName ?: url, link.deflectionType ?: type, url))
        }
        // Always added last: with email on and two enabled links the order is email, link, link,
        // virtual agent.
        buttons.add(DeflectToVirtualAgentButton(context.getString(R.string.ujet_chat_deflect_virtual_agent), escalationId))
        return buttons
    }
}
