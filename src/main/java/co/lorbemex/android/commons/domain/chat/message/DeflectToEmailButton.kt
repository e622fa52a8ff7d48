package co.lorbemex.android.commons.domain.chat.message

/**
 * The menu path may be null.
 */
class DeflectToEmailButton(
    title: String,
    val deflectionType: String,
    val menuPath: String?,
    val escalationId: Int
) : QuickReplyButton(title)
