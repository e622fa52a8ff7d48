package co.lorbemex.android.commons.domain.chat.message

/**
 * The second QuickReplyButton argument is always null; deflection data lives in this class's own
 * fields.
 */
class DeflectToEDLButton(
    title: String,
    val deflectionType: String,
    val url: String
) : QuickReplyButton(title, null)
