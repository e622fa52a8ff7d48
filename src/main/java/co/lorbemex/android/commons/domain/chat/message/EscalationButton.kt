/*
 * Quick reply button that QuickReplyButton.fromJson builds when the action is "escalation".
 */
package co.lorbemex.android.commons.domain.chat.message

class EscalationButton(title: String) : QuickReplyButton(title)
