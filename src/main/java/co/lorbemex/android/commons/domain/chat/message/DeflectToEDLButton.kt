package co.lorbemex.android.commons.domain.chat.message

/**
 * Deflection data lives in this class's own
 * fields.
 */
class DeflectToEDLButton(
    title: String,
    val deflectionType: String,
    val url: String
) : QuickReplyButton(title)
