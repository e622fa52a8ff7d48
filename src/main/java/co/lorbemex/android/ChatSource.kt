package co.lorbemex.android

/** The communication a smart action is asked for in: a call or a chat. */
enum class ChatSource {
    IncomingCall,
    Chat
}
