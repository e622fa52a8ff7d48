package co.lorbemex.android.commons.domain.chat.message

/**
 * Only the escalation id is added.
 */
class DeflectToVirtualAgentButton(title: String, val escalationId: Int) : QuickReplyButton(title)
