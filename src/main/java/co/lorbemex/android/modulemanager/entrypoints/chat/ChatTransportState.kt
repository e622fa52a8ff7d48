/*
 * The four states a chat transport can be in, error included.
 */
package co.lorbemex.android.modulemanager.entrypoints.chat

enum class ChatTransportState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
    ERROR
}
