package co.lorbemex.android.commons.domain.chat.message

/**
 * The second QuickReplyButton argument is always null; only the escalation id is added.
 */
class DeflectToVirtualAgentButton(title: String, val escalationId: Int) : QuickReplyButton(title, null)
