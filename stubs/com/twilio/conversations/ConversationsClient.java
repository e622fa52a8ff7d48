package com.twilio.conversations;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory replacement of the Twilio Conversations client (com.twilio:conversations-android is not
 * served): a client connected to {@link ConversationsService} as the identity its access token was
 * issued for. Callbacks arrive on the main thread.
 */
public class ConversationsClient {
    public enum LogLevel { ERROR }

    public enum ConnectionState { CONNECTING, CONNECTED, DISCONNECTED, ERROR, DENIED, FATAL_ERROR }

    public enum SynchronizationStatus { STARTED, COMPLETED }

    public static class Properties {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            public Properties createProperties() {
                return new Properties();
            }
        }
    }

    private final String identity;
    private volatile ConnectionState connectionState = ConnectionState.CONNECTING;
    private final List<ConversationsClientListener> listeners = new CopyOnWriteArrayList<>();
    /** This client's copy of each conversation it has seen, by SID. */
    final Map<String, Conversation> conversations = new HashMap<>();

    private ConversationsClient(String identity) {
        this.identity = identity;
    }

    /** The stand-in writes no log, so the level is not kept. */
    public static void setLogLevel(LogLevel level) {
    }

    public static String getSdkVersion() {
        return "in-memory";
    }

    /**
     * Connects a client as the token's identity. Once created, it reports CONNECTED and synchronizes:
     * STARTED, each of its conversations added, COMPLETED, then each conversation's synchronization.
     */
    public static void create(Context context, String token, Properties properties, CallbackListener<ConversationsClient> listener) {
        String identity = ConversationsService.identityOf(token);
        if (identity == null) {
            ConversationsService.post(() -> listener.onError(new ErrorInfo(ErrorInfo.INVALID_TOKEN, "Invalid access token")));
            return;
        }
        ConversationsClient client = new ConversationsClient(identity);
        synchronized (ConversationsService.class) {
            ConversationsService.clients.add(client);
        }
        ConversationsService.post(() -> listener.onSuccess(client));
        ConversationsService.post(client::synchronize);
    }

    private void synchronize() {
        if (connectionState != ConnectionState.CONNECTING) return;
        connectionState = ConnectionState.CONNECTED;
        for (ConversationsClientListener l : listeners) l.onConnectionStateChange(connectionState);
        for (ConversationsClientListener l : listeners) l.onClientSynchronization(SynchronizationStatus.STARTED);
        List<Conversation> mine = getMyConversations();
        for (Conversation c : mine) for (ConversationsClientListener l : listeners) l.onConversationAdded(c);
        for (ConversationsClientListener l : listeners) l.onClientSynchronization(SynchronizationStatus.COMPLETED);
        for (Conversation c : mine) for (ConversationsClientListener l : listeners) l.onConversationSynchronizationChange(c);
        ConversationsService.userOnline(identity);
    }

    /** The conversations this identity participates in. */
    public List<Conversation> getMyConversations() {
        List<Conversation> mine = new ArrayList<>();
        synchronized (ConversationsService.class) {
            for (ConversationsService.Room room : ConversationsService.roomsOf(identity)) {
                Conversation conversation = conversations.get(room.sid);
                if (conversation == null) conversations.put(room.sid, conversation = new Conversation(this, room));
                mine.add(conversation);
            }
        }
        return mine;
    }

    public String getMyIdentity() {
        return identity;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void addListener(ConversationsClientListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConversationsClientListener listener) {
        listeners.remove(listener);
    }

    /** A new token is accepted when it was issued for this client's identity. */
    public void updateToken(String token, StatusListener listener) {
        boolean valid = identity.equals(ConversationsService.identityOf(token));
        ConversationsService.post(() -> {
            if (valid) listener.onSuccess();
            else listener.onError(new ErrorInfo(ErrorInfo.INVALID_TOKEN, "Invalid access token"));
        });
    }

    public void shutdown() {
        connectionState = ConnectionState.DISCONNECTED;
        synchronized (ConversationsService.class) {
            ConversationsService.clients.remove(this);
        }
    }
}
