/*
 * Quick reply button that QuickReplyButton.fromJson builds when the action is "quick_reply".
 */
package co.lorbemex.android.commons.domain.chat.message

class QuickReplyTextButton(title: String) : QuickReplyButton(title)
