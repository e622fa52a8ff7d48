package co.lorbemex.android

/** The screen a smart action is asked for from. */
enum class ChatSource {
    IncomingCall,
    Chat
}
