package com.twilio.conversations;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * In-memory replacement of the Twilio Conversations service (Twilio's cloud; the client library,
 * com.twilio:conversations-android, is not served). It holds the conversations, their participants
 * (with attributes) and messages, the access tokens it issued and the connected clients, and hands
 * every change to the clients of the conversation on the main thread.
 *
 * The public static methods are the entry point of the agent side (the support back end): create a
 * conversation, issue a participant's access token, add or remove a participant, post a message or
 * a typing indicator as a participant, and read a participant's attributes.
 */
public final class ConversationsService {
    /** A participant's typing indicator ends this long after its last typing() call. */
    static final long TYPING_TIMEOUT_MS = 5000;

    private static final Map<String, String> identitiesByToken = new HashMap<>();
    private static final Map<String, Room> rooms = new HashMap<>();
    static final List<ConversationsClient> clients = new ArrayList<>();
    private static int lastId;
    private static final List<java.util.function.Consumer<String>> webhooks = new ArrayList<>();
    private static Handler main;

    /** A conversation as the service holds it. */
    static final class Room {
        final String sid;
        final String friendlyName;
        final Map<String, Participant> participants = new LinkedHashMap<>();
        final List<Message> messages = new ArrayList<>();
        final Map<String, Runnable> typingEnds = new HashMap<>();

        Room(String sid, String friendlyName) {
            this.sid = sid;
            this.friendlyName = friendlyName;
        }
    }

    private ConversationsService() {
    }

    /** Creates a conversation with the given participants; returns its SID. */
    public static synchronized String createConversation(String friendlyName, String... identities) {
        Room room = new Room("CH" + ++lastId, friendlyName);
        rooms.put(room.sid, room);
        for (String identity : identities) {
            room.participants.put(identity, new Participant(room, identity));
        }
        return room.sid;
    }

    /** Issues an access token that connects a client as the given identity. */
    public static synchronized String issueToken(String identity) {
        String token = UUID.randomUUID().toString();
        identitiesByToken.put(token, identity);
        return token;
    }

    public static synchronized void addParticipant(String sid, String identity) {
        Room room = room(sid);
        if (room.participants.containsKey(identity)) return;
        Participant participant = new Participant(room, identity);
        room.participants.put(identity, participant);
        notify(room, null, (conversation, l) -> l.onParticipantAdded(participant));
    }

    public static synchronized void removeParticipant(String sid, String identity) {
        Room room = room(sid);
        endTyping(room, identity);
        Participant participant = room.participants.remove(identity);
        if (participant != null) notify(room, null, (conversation, l) -> l.onParticipantDeleted(participant));
    }

    /** Posts a message into the conversation as the given participant. */
    public static synchronized Message postMessage(String sid, String identity, String body) {
        Room room = room(sid);
        if (!room.participants.containsKey(identity)) {
            throw new IllegalArgumentException(identity + " is not a participant of " + sid);
        }
        endTyping(room, identity);
        Message message = new Message("IM" + ++lastId, body, identity, new Date(), room.messages.size());
        room.messages.add(message);
        notify(room, null, (conversation, l) -> l.onMessageAdded(message));
        return message;
    }

    /** The participant is typing: the others see it until a message or the timeout ends it. */
    public static synchronized void typing(String sid, String identity) {
        Room room = room(sid);
        Participant participant = room.participants.get(identity);
        if (participant == null) return;
        Runnable end = room.typingEnds.remove(identity);
        if (end != null) {
            main().removeCallbacks(end);
        } else {
            notify(room, identity, (conversation, l) -> l.onTypingStarted(conversation, participant));
        }
        end = () -> endTyping(room, identity);
        room.typingEnds.put(identity, end);
        main().postDelayed(end, TYPING_TIMEOUT_MS);
    }

    /** The participant's attributes (a message preview, for one), or null when it has none. */
    public static synchronized JSONObject attributes(String sid, String identity) {
        Participant participant = room(sid).participants.get(identity);
        return participant == null || participant.attributes == null ? null : participant.attributes.json;
    }

    /** The conversation's messages, oldest first. */
    public static synchronized List<Message> messages(String sid) {
        return new ArrayList<>(room(sid).messages);
    }

    /** Adds a webhook, told on the main thread of each identity whose client has connected. */
    public static synchronized void addWebhook(java.util.function.Consumer<String> onUserOnline) {
        webhooks.add(onUserOnline);
    }

    static synchronized void userOnline(String identity) {
        for (java.util.function.Consumer<String> webhook : webhooks) post(() -> webhook.accept(identity));
    }

    private static synchronized void endTyping(Room room, String identity) {
        Runnable end = room.typingEnds.remove(identity);
        if (end == null) return;
        main().removeCallbacks(end);
        Participant participant = room.participants.get(identity);
        notify(room, identity, (conversation, l) -> l.onTypingEnded(conversation, participant));
    }

    static synchronized String identityOf(String token) {
        return token == null ? null : identitiesByToken.get(token);
    }

    static synchronized List<Room> roomsOf(String identity) {
        List<Room> mine = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.participants.containsKey(identity)) mine.add(room);
        }
        return mine;
    }

    static synchronized void setAttributes(Participant participant, Attributes attributes) {
        participant.attributes = attributes;
        notify(participant.room, null, (conversation, l) -> l.onParticipantUpdated(participant, Participant.UpdateReason.ATTRIBUTES));
    }

    private static Room room(String sid) {
        Room room = rooms.get(sid);
        if (room == null) throw new IllegalArgumentException("No conversation " + sid);
        return room;
    }

    /** Hands an event to the listeners of every client's copy of the room, except the given identity's. */
    private static void notify(Room room, String except, BiConsumer<Conversation, ConversationListener> event) {
        for (ConversationsClient client : clients) {
            Conversation conversation = client.conversations.get(room.sid);
            if (conversation == null || client.getMyIdentity().equals(except)) continue;
            post(() -> {
                for (ConversationListener listener : conversation.listeners) event.accept(conversation, listener);
            });
        }
    }

    static synchronized void post(Runnable runnable) {
        main().post(runnable);
    }

    private static synchronized Handler main() {
        if (main == null || main.getLooper() != Looper.getMainLooper()) main = new Handler(Looper.getMainLooper());
        return main;
    }
}
