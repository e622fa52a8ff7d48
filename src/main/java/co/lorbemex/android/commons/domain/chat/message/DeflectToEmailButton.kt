package co.lorbemex.android.commons.domain.chat.message

/**
 * The second QuickReplyButton argument is always null; the menu path may be null.
 */
class DeflectToEmailButton(
    title: String,
    val deflectionType: String,
    val menuPath: String?,
    val escalationId: Int
) : QuickReplyButton(title, null)
