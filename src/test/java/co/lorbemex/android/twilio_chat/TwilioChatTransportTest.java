/*
 * Tests the chat transport that the module system provides for the "twilio_conversations" type,
 * running over the in-memory conversation service. The transport helper finds that factory,
 * supplies a token fetcher that issues a token for the given identity or fails when the identity
 * is null, and attaches a listener that writes each callback as a line into a list. Tests drive
 * the transport and the service, idle the main looper so callbacks arrive, and compare the lists
 * in order. Two transports on one conversation stand in for the end user and the agent.
 */
package co.lorbemex.android.twilio_chat;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.lorbemex.android.commons.domain.chat.message.ChatMessagePreview;
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage;
import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage;
import co.lorbemex.android.modulemanager.EntryPointFactory;
import co.lorbemex.android.modulemanager.common.chat.ChatAccessTokenFetcher;
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransport;
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportFactory;
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportListener;
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportState;
import co.lorbemex.android.modulemanager.entrypoints.log.Logger;

import com.twilio.conversations.ConversationsClient;
import com.twilio.conversations.ConversationsClientListener;
import com.twilio.conversations.ConversationsService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat transport as the module system provides it, over the in-memory conversation service. */
@RunWith(RobolectricTestRunner.class)
public class TwilioChatTransportTest {
    /**
     * JUnit creates a new instance for each test, so each test starts with an empty event list.
     */
    private final List<String> events = new ArrayList<>();

    /** A transport for the conversation, its token fetched for the identity (null: the fetch fails). */
    private static ChatTransport<SendableChatMessage> transport(String sid, String identity, List<String> log) {
        // Scans every provided chat transport factory and keeps the one whose type is
        // "twilio_conversations"; with several matches the last one wins.
        ChatTransportFactory factory = null;
        for (ChatTransportFactory f : EntryPointFactory.INSTANCE.provideEntryPoints(ChatTransportFactory.class)) {
            if (f.getTransportType().equals("twilio_conversations")) factory = f;
        }
        // The chat id is ignored; a null identity makes every fetch fail, which the token-failure
        // test relies on.
        ChatAccessTokenFetcher fetcher = (chatId, onSuccess, onFailure) -> {
            if (identity == null) onFailure.invoke();
            else onSuccess.invoke(ConversationsService.issueToken(identity));
        };
        return factory.createChatTransport(RuntimeEnvironment.getApplication(), sid, null, new ChatTransportListener<SendableChatMessage>() {
            public void onTransportStateChanged(ChatTransportState state) { log.add("state " + state); }
            public void onMemberJoined(String identity) { log.add("joined " + identity); }
            public void onMemberLeft(String identity) { log.add("left " + identity); }
            public void onTypingStarted(String identity) { log.add("typing " + identity); }
            public void onTypingEnded(String identity) { log.add("typing ended " + identity); }
            // Messages are cast to EndUserChatMessage because only those are sent in these tests.
            public void onMessageSent(SendableChatMessage m) { log.add("sent " + ((EndUserChatMessage) m).getMessage()); }
            public void onMessageSendFailed(SendableChatMessage m) { log.add("failed " + ((EndUserChatMessage) m).getMessage()); }
            // Received messages are logged as index, author and body, for example "0 agent_1:
            // Hello".
            public void onMessageReceived(String sid, String body, String author, Date date, long index) {
                log.add(index + " " + author + ": " + body);
            }
        }, fetcher, Logger.Companion);
    }

    private static EndUserChatMessage text(String text) {
        // Every message uses local id 1, which is why each sent body shows "local_id":1.
        return EndUserChatMessage.createPending(1, new Date(), text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsJoinsAndExchangesMessages() {
        // The conversation is created with its name and then its participants; the returned sid
        // identifies it.
        String sid = ConversationsService.createConversation("chat 1", "end_user_1", "agent_1");
        // Posted before the transport connects, yet it is still received as message 0 once
        // connected.
        ConversationsService.postMessage(sid, "agent_1", "Hello");
        ChatTransport<SendableChatMessage> transport = transport(sid, "end_user_1", events);

        transport.connect();
        transport.send(text("Hi"));
        idle();
        ConversationsService.postMessage(sid, "agent_1", "How can I help?");
        idle();

        // CONNECTING is reported twice before CONNECTED; the own message comes back at index 1 as
        // JSON with type, local_id and content, then "sent Hi" follows, and the agent's later
        // message gets index 2.
        assertEquals(asList("state CONNECTING", "state CONNECTING", "state CONNECTED",
                "0 agent_1: Hello",
                "1 end_user_1: {\"type\":\"text\",\"local_id\":1,\"content\":\"Hi\"}",
                "sent Hi",
                "2 agent_1: How can I help?"), events);
        assertEquals(ChatTransportState.CONNECTED, transport.getState());
    }

    @Test
    public void typingAndPreviewReachTheOtherParticipant() {
        String sid = ConversationsService.createConversation("chat 2", "end_user_2", "agent_2");
        List<String> agentEvents = new ArrayList<>();
        ChatTransport<SendableChatMessage> user = transport(sid, "end_user_2", events);
        ChatTransport<SendableChatMessage> agent = transport(sid, "agent_2", agentEvents);
        user.connect();
        agent.connect();
        idle();
        // Connection events are cleared so only typing, preview and message events are compared.
        events.clear();
        agentEvents.clear();

        user.onTypingStarted();
        user.sendMessagePreview(ChatMessagePreview.Companion.from("Hel"));
        idle();
        // The preview is stored in the end user's participant attributes under chat_preview, read
        // back from the service.
        assertEquals("Hel", ConversationsService.attributes(sid, "end_user_2").optString("chat_preview"));
        user.send(text("Hello"));
        ConversationsService.typing(sid, "agent_2");
        idle();
        // Advancing the main looper clock by five seconds lets the typing indicators end,
        // producing the "typing ended" entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The conversation was empty, so the end user's message gets index 0 on both sides.
        assertEquals(asList("typing end_user_2", "typing ended end_user_2",
                "0 end_user_2: {\"type\":\"text\",\"local_id\":1,\"content\":\"Hello\"}"), agentEvents);
        assertEquals(asList("0 end_user_2: {\"type\":\"text\",\"local_id\":1,\"content\":\"Hello\"}", "sent Hello",
                "typing agent_2", "typing ended agent_2"), events);
    }

    @Test
    public void tokenFetchFailureDisconnects() {
        // Only the end user takes part, and the null identity below makes the token fetch fail.
        String sid = ConversationsService.createConversation("chat 3", "end_user_3");
        ChatTransport<SendableChatMessage> transport = transport(sid, null, events);

        transport.connect();
        idle();

        // A failed fetch goes from CONNECTING straight to DISCONNECTED, with no CONNECTED in
        // between.
        assertEquals(asList("state CONNECTING", "state DISCONNECTED"), events);
        assertEquals(ChatTransportState.DISCONNECTED, transport.getState());
    }

    @Test
    public void aConversationSynchronizedBeforeTheClientKeepsItsQueuedMessage() throws Exception {
        String sid = ConversationsService.createConversation("chat 5", "end_user_5", "agent_5");
        List<ConversationsClient> device = new ArrayList<>();
        // A second client for the same identity is created and collected through its callback;
        // idling delivers that callback so the list holds it.
        ConversationsClient.create(RuntimeEnvironment.getApplication(), ConversationsService.issueToken("end_user_5"), null, device::add);
        idle();
        ChatTransport<SendableChatMessage> transport = transport(sid, "end_user_5", events);
        transport.connect();
        transport.send(text("Hi"));

        // the conversation reports its full synchronization before the transport's client has connected
        Thread sync = new Thread(() -> ((ConversationsClientListener) transport).onConversationSynchronizationChange(device.get(0).getMyConversations().get(0)));
        // A daemon thread cannot keep the JVM alive, and the join waits at most five seconds, so
        // the assertion fails rather than hangs if the callback blocks.
        sync.setDaemon(true);
        sync.start();
        sync.join(5000);
        assertFalse(sync.isAlive());
        idle();
        // The extra client is shut down before the queued "Hi" is checked as sent.
        device.forEach(ConversationsClient::shutdown);
        assertTrue(events.contains("sent Hi"));
    }

    @Test
    public void sendFailsOnceTheUserIsNoLongerAParticipant() {
        String sid = ConversationsService.createConversation("chat 4", "end_user_4", "agent_4");
        ChatTransport<SendableChatMessage> transport = transport(sid, "end_user_4", events);
        transport.connect();
        idle();
        events.clear();

        // Removing the end user produces the "left" event, and a send after that reports failure.
        ConversationsService.removeParticipant(sid, "end_user_4");
        transport.send(text("Still there?"));
        idle();

        assertEquals(asList("left end_user_4", "failed Still there?"), events);
    }
}
