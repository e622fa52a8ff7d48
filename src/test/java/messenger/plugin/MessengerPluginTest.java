package messenger.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.MethodCall;
import engine.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class MessengerPluginTest {
    private final FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());

    @Before
    public void takeOff() {
        // The plugin is attached with no activity here.
        engine.attach(new MessengerPlugin(), null);
        Map<String, Object> config = map("skin", "MODERN", "appId", "app-1", "appKey", "key-1", "locale", "en",
                "deviceId", "device-1", "pushAppId", "push-1", "themeMode", "DEFAULT", "environment", "PROD",
                "disableAttachment", false,
                "loggerConfig", map("level", 1, "enableLogs", true, "hasCustomTransport", true));
        ok("take_off", map("config", config));
        ok("logout", null);
        ok("set_push_enabled", map("pushEnabled", true));
        // Discards the Dart calls caused by setup, so a test's assertions on toDart see only the
        // calls caused by the test.
        toDart();
    }

    @Test
    public void conversationsOpenCloseAndDelete() {
        ok("set_events_listener", null);
        ok("start_application", map("launchOptions", map(), "chatInitialisationContext", map("topic", "billing")));
        ok("start_application", map("launchOptions", map("conversationId", "7"), "chatInitialisationContext", map()));
        // Two start_application calls with different launch options leave two open conversations.
        // Each close_conversation then drops one, and close_all_conversations drops the rest.
        assertEquals(2, ok("get_open_conversations", null));
        ok("close_conversation", null);
        assertEquals(1, ok("get_open_conversations", null));
        ok("close_all_conversations", null);
        assertEquals(0, ok("get_open_conversations", null));
        ok("start_application", map("launchOptions", map("conversationId", "7"), "chatInitialisationContext", map()));
        ok("delete_conversation", null);
        ok("go_back", null);
        ok("close_messenger", null);
        ok("delete_all_conversations", null);
        assertEquals(0, ok("get_open_conversations", null));
        // Deleting the reopened conversation 7 must reach Dart as a CONVERSATION DELETED event
        // whose payload is its id.
        assertTrue(toDart().contains("onEvent {payload=7, eventType=DELETED, eventGroup=CONVERSATION}"));
    }

    @Test
    public void pushesCountUnreadMessagesUntilTheirConversationOpens() {
        ok("set_push_registration_token", map("token", "t-1"));
        ok("set_auto_request_notification_permissions", map("autoRequestNotificationPermissions", true));
        Map<String, Object> push = map("pushAppId", "push-1", "conversationId", "7");
        // The push matches because its pushAppId equals the "push-1" given in takeOff's config.
        // With "other" the same message is refused.
        assertEquals(true, ok("can_handle_push_event", map("message", push)));
        assertEquals(false, ok("can_handle_push_event", map("message", map("pushAppId", "other", "conversationId", "7"))));
        ok("handle_push_notification", map("message", push));
        ok("handle_push_notification", map("message", push));
        ok("set_push_enabled", map("pushEnabled", false));
        // This third notification comes while push is turned off, and the expected count stays at
        // 2, so it is not counted.
        ok("handle_push_notification", map("message", push));
        assertEquals(map("success", true, "unreadMessagesCount", 2), ok("get_unread_messages", null));
        // Handling the push event opens conversation 7. That resets the unread count to 0 and
        // leaves one open conversation.
        ok("handle_push_event", map("message", push));
        assertEquals(map("success", true, "unreadMessagesCount", 0), ok("get_unread_messages", null));
        assertEquals(1, ok("get_open_conversations", null));
    }

    @Test
    public void eventsAnalyticsDelegateAndLogsReachDart() {
        ok("set_events_listener", null);
        ok("set_analytics_handler", null);
        ok("set_messenger_delegate", null);
        // A single push event with an action url should fan out to every registered listener. The
        // checks that follow expect the event listener, analytics, the delegate's external action
        // and a logger write.
        ok("handle_push_event", map("message", map("pushAppId", "push-1", "conversationId", "7",
                "action", map("url", "app://orders"))));
        List<String> toDart = toDart();
        assertTrue(toDart.contains("onEvent {payload=7, eventType=OPENED, eventGroup=CONVERSATION}"));
        assertTrue(toDart.contains("trackScreen CONVERSATION"));
        assertTrue(toDart.contains("trackEvent {payload=7, eventType=OPENED}"));
        assertTrue(toDart.contains("onUpdateNumberOfOpenConversations 1"));
        assertTrue(toDart.contains("handleExternalAction {url=app://orders}"));
        // The log level 1 matches the loggerConfig level set in takeOff.
        assertTrue(toDart.contains("loggerWrite {level=1, logs=[CONVERSATION OPENED 7]}"));
        // A notification for conversation 8, which is not open, should report one unread message
        // to Dart.
        ok("handle_push_notification", map("message", map("pushAppId", "push-1", "conversationId", "8")));
        assertTrue(toDart().contains("onUpdateUnreadMessagesCount {success=true, unreadMessagesCount=1}"));
    }

    @Test
    public void userContextsAndSettingsAreUpdated() {
        ok("set_events_listener", null);
        ok("update_user", map("user", map("id", "u2", "email", "u2@example.org")));
        ok("update_custom_user", map("customUser", map("tier", "gold")));
        ok("update_user_context", map("userContext", map("plan", "pro", "age", 30)));
        ok("update_client_context", map("clientContext", map("app", "shop")));
        ok("update_conversation_context", map("conversationContext", map("order", "o-1")));
        ok("update_locale", map("locale", "fr"));
        ok("update_theme_mode", map("themeMode", "DARK"));
        ok("update_widget", map("id", "w1", "details", map("title", "Order", "description", "On its way",
                "updatedAt", 1700000000000L, "status", "ACTIVE")));
        ok("clear_session", null);
        List<String> toDart = toDart();
        assertTrue(toDart.contains("onEvent {payload=u2, eventType=UPDATED, eventGroup=USER}"));
        // The expected payload lists only plan, although age is sent as well.
        assertTrue(toDart.contains("onEvent {payload=[plan], eventType=USER_CONTEXT_UPDATED, eventGroup=CONTEXT}"));
        assertTrue(toDart.contains("onEvent {payload=w1 ACTIVE, eventType=UPDATED, eventGroup=WIDGET}"));
        assertTrue(toDart.contains("onEvent {payload=DARK, eventType=THEME_MODE_UPDATED, eventGroup=SETTINGS}"));
    }

    @Test
    public void contextListsOfNumbersAreSkipped() {
        ok("set_events_listener", null);
        // The list of numbers under scores should be left out of the payload, which still names
        // plan.
        ok("update_user_context", map("userContext", map("plan", "pro", "scores", new ArrayList<>(List.of(1, 2)))));
        assertTrue(toDart().contains("onEvent {payload=[plan], eventType=USER_CONTEXT_UPDATED, eventGroup=CONTEXT}"));
    }

    @Test
    public void failuresAreAnsweredAsErrors() {
        // An unknown method name comes back as an error reply, not as an exception thrown from
        // call.
        FlutterEngine.Reply unknown = engine.call("open_everything", null);
        assertEquals("error", unknown.errorCode);
        assertEquals("Method not found", unknown.errorMessage);
        assertEquals("No conversation is shown", engine.call("close_conversation", null).errorMessage);
        // An unknown widget status surfaces as the enum lookup's own message.
        assertEquals("No enum constant model.WidgetDetails.Status.LATE", engine.call("update_widget", map("id", "w1",
                "details", map("title", "t", "description", "d", "updatedAt", 1L, "status", "LATE"))).errorMessage);
    }

    private Object ok(String method, Map<String, Object> arguments) {
        FlutterEngine.Reply reply = engine.call(method, arguments);
        // The method name is the assertion message, so a failure names the call that returned an
        // error.
        assertEquals(method, null, reply.errorCode);
        return reply.value;
    }

    /** What the plugin sent to Dart since the last look, after the main looper ran what was posted. */
    private List<String> toDart() {
        // Calls that the plugin posts to the main looper are only in engine.toDart after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        for (MethodCall call : engine.toDart) calls.add(call.method + " " + call.arguments);
        engine.toDart.clear();
        return calls;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Takes arguments as alternating key and value, e.g. map("a", 1, "b", 2) gives {a=1, b=2}.
        // An odd count fails on keysAndValues[i + 1]. No arguments give an empty map.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
