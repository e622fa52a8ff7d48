/*
 * One client's copy of an in-memory room. Reads lock on the service class and go to the shared
 * room, and each result or error is posted to the main thread instead of being returned.
 */
package com.twilio.conversations;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory replacement of a Twilio Conversations conversation (not served): one client's copy of a
 * conversation held by {@link ConversationsService}. Callbacks arrive on the main thread.
 */
public class Conversation {
    /** An in-memory conversation holds all its data at once. */
    public enum SynchronizationStatus { ALL }

    public enum ConversationStatus { JOINED, NOT_PARTICIPATING }

    /**
     * Only ATTRIBUTES is defined here, while the Twilio SDK's UpdateReason has further reasons.
     */
    public enum UpdateReason { ATTRIBUTES }

    private final ConversationsClient client;
    private final ConversationsService.Room room;
    final List<ConversationListener> listeners = new CopyOnWriteArrayList<>();

    Conversation(ConversationsClient client, ConversationsService.Room room) {
        this.client = client;
        this.room = room;
    }

    public String getSid() {
        return room.sid;
    }

    public String getFriendlyName() {
        return room.friendlyName;
    }

    /**
     * The stub always reports ALL at once. In the Twilio SDK the status moves through NONE,
     * IDENTIFIER, METADATA and ALL, and can be FAILED.
     */
    public SynchronizationStatus getSynchronizationStatus() {
        return SynchronizationStatus.ALL;
    }

    public ConversationStatus getStatus() {
        return getParticipantByIdentity(client.getMyIdentity()) != null
                ? ConversationStatus.JOINED : ConversationStatus.NOT_PARTICIPATING;
    }

    public Participant getParticipantByIdentity(String identity) {
        synchronized (ConversationsService.class) {
            return room.participants.get(identity);
        }
    }

    /** The last messages, at most count, oldest first. */
    public void getLastMessages(int count, CallbackListener<List<Message>> listener) {
        List<Message> last;
        synchronized (ConversationsService.class) {
            last = new ArrayList<>(room.messages.subList(Math.max(0, room.messages.size() - count), room.messages.size()));
        }
        ConversationsService.post(() -> listener.onSuccess(last));
    }

    public void join(StatusListener listener) {
        ConversationsService.addParticipant(room.sid, client.getMyIdentity());
        ConversationsService.post(listener::onSuccess);
    }

    public void leave(StatusListener listener) {
        boolean joined = getStatus() == ConversationStatus.JOINED;
        ConversationsService.removeParticipant(room.sid, client.getMyIdentity());
        ConversationsService.post(() -> {
            if (joined) listener.onSuccess();
            else listener.onError(new ErrorInfo(ErrorInfo.NOT_PARTICIPANT, "Not a participant of " + room.sid));
        });
    }

    public void addListener(ConversationListener listener) {
        listeners.add(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    /** Tells the other participants that this client's user is typing. */
    public void typing() {
        ConversationsService.typing(room.sid, client.getMyIdentity());
    }

    public UnsentMessage prepareMessage() {
        return new UnsentMessage(this);
    }

    /** A message being prepared in this conversation. */
    public static class UnsentMessage {
        private final Conversation conversation;
        public String body;

        UnsentMessage(Conversation conversation) {
            this.conversation = conversation;
        }

        /** Posts the message as this client's user; fails when the client is not connected or not a participant. */
        public void send(CallbackListener<Message> listener) {
            ErrorInfo error = null;
            Message message = null;
            if (conversation.client.getConnectionState() != ConversationsClient.ConnectionState.CONNECTED) {
                error = new ErrorInfo(ErrorInfo.NOT_CONNECTED, "Client is not connected");
            } else if (conversation.getStatus() != ConversationStatus.JOINED) {
                error = new ErrorInfo(ErrorInfo.NOT_PARTICIPANT, "Not a participant of " + conversation.getSid());
            } else {
                message = ConversationsService.postMessage(conversation.getSid(), conversation.client.getMyIdentity(), body);
            }
            ErrorInfo failure = error;
            Message sent = message;
            ConversationsService.post(() -> {
                if (sent != null) listener.onSuccess(sent);
                else listener.onError(failure);
            });
        }
    }
}
