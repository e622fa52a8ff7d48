package co.lorbemex.android.modulemanager.entrypoints.call;

/**
 * A voice call connection of one module (Java, so both state forms override it: a Kotlin
 * property or getState()).
 */
public interface CallTransport {
    CallTransportState getState();

    void connect();

    void disconnect();

    void mute();

    void unMute();
}
