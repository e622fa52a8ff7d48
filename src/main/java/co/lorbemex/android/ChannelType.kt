package co.lorbemex.android

/**
 * The ways to reach support. The pre-session checklist stores one by name and routes on its ordinal:
 * 1 starts a call, 2 a chat, 3 an email (PsaFragment), so the first four keep their places.
 */
enum class ChannelType {
    ChannelNone,
    INSTANT_CALL,
    CHAT,
    EMAIL,
    PHONE_CALL,
    VOICEMAIL,
    SCHEDULED_CALL;

    companion object {
        /** The chat channel under the name the checklist uses. */
        @JvmField
        val ChannelChat = CHAT
    }
}
