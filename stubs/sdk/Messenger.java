package sdk;

import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import model.AnalyticsHandler;
import model.LoggerConfig;
import model.MessengerConfig;
import model.MessengerDelegate;
import model.MessengerUser;
import model.UnreadMessagesResult;
import model.WidgetDetails;

/**
 * Replacement for the messenger SDK (outside code that can't be had): an in-memory messenger with no screens and no
 * server. It keeps the configuration, the user, the contexts, what is on screen (nothing, home or a conversation) and
 * the conversations with their unread messages, and it reports each change to the events listener, the analytics
 * handler, the delegate and the logger.
 */
public class Messenger {
    public interface EventsListener {
        void onEvent(String eventGroup, String eventType, String payload);
    }

    private static final Messenger INSTANCE = new Messenger();

    /** A conversation is open until it is closed; unread counts the messages that arrived while it was not shown. */
    private static class Conversation {
        boolean open;
        int unread;
    }

    private final PushHandler pushHandler = new PushHandler(this);
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, WidgetDetails> widgets = new HashMap<>();
    MessengerConfig config;
    private MessengerUser user;
    private Map<String, Object> customUser;
    private Bundle userContext;
    private Bundle clientContext;
    private Bundle conversationContext;
    private String locale;
    private String themeMode;
    private boolean shown;
    /** The conversation on screen; null on the home screen. */
    private String current;
    private int lastConversationId;
    private EventsListener eventsListener;
    private AnalyticsHandler analyticsHandler;
    private MessengerDelegate delegate;

    public static Messenger getInstance() {
        return INSTANCE;
    }

    public PushHandler getPushHandler() {
        return pushHandler;
    }

    public void takeOff(Application application, MessengerConfig config) {
        this.config = config;
        user = config.getUser();
        customUser = config.getCustomUser();
        userContext = config.getUserContext();
        clientContext = config.getClientContext();
        locale = config.getLocale();
        themeMode = config.getThemeMode();
        event("MESSENGER", "TAKE_OFF", config.getAppId());
    }

    /**
     * Shows the messenger: the conversation named by launchOptions' "conversationId", else a new conversation when a
     * chat initialisation context is given, else the home screen.
     */
    public void startApplication(Bundle launchOptions) {
        requireTakeOff();
        shown = true;
        event("MESSENGER", "OPENED", null);
        String id = launchOptions.getBundle("launchOptions").getString("conversationId");
        Bundle chatContext = launchOptions.getBundle("chatInitialisationContext");
        if (id != null) {
            openConversation(id);
        } else if (!chatContext.isEmpty()) {
            conversationContext = chatContext;
            openConversation(String.valueOf(++lastConversationId));
        } else {
            showHome();
        }
    }

    void openConversation(String id) {
        Conversation conversation = open(id);
        shown = true;
        current = id;
        screen("CONVERSATION");
        event("CONVERSATION", "OPENED", id);
        if (conversation.unread > 0) {
            conversation.unread = 0;
            unreadMessagesChanged();
        }
    }

    /** A message arrived in the conversation; it counts as unread unless the conversation is on screen. */
    void messageArrived(String id) {
        Conversation conversation = open(id);
        event("CONVERSATION", "MESSAGE_RECEIVED", id);
        if (id.equals(current)) return;
        conversation.unread++;
        unreadMessagesChanged();
    }

    /** The conversation, a new one when unknown, made open; the delegate hears when the number of open ones grows. */
    private Conversation open(String id) {
        Conversation conversation = conversations.get(id);
        if (conversation == null) conversations.put(id, conversation = new Conversation());
        if (!conversation.open) {
            conversation.open = true;
            openConversationsChanged();
        }
        return conversation;
    }

    public void closeConversation() {
        String id = shownConversation();
        conversations.get(id).open = false;
        event("CONVERSATION", "CLOSED", id);
        showHome();
        openConversationsChanged();
    }

    public void closeAllConversations() {
        for (Map.Entry<String, Conversation> entry : conversations.entrySet()) {
            if (!entry.getValue().open) continue;
            entry.getValue().open = false;
            event("CONVERSATION", "CLOSED", entry.getKey());
        }
        if (current != null) showHome();
        openConversationsChanged();
    }

    public void deleteConversation() {
        String id = shownConversation();
        conversations.remove(id);
        event("CONVERSATION", "DELETED", id);
        showHome();
        openConversationsChanged();
    }

    public void deleteAllConversations() {
        for (String id : conversations.keySet()) event("CONVERSATION", "DELETED", id);
        conversations.clear();
        if (current != null) showHome();
        openConversationsChanged();
        unreadMessagesChanged();
    }

    /** The number of open conversations. */
    public Integer getOpenConversations() {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            if (conversation.open) count++;
        }
        return count;
    }

    /** The unread messages of all conversations; a failed result before take-off. */
    public UnreadMessagesResult getUnreadMessages() {
        if (config == null) return new UnreadMessagesResult(false, 0, new IllegalStateException(notTakenOff()));
        int count = 0;
        for (Conversation conversation : conversations.values()) count += conversation.unread;
        return new UnreadMessagesResult(true, count, null);
    }

    /** From a conversation back to the home screen; from the home screen out of the messenger. */
    public void goBack() {
        if (current != null) {
            showHome();
        } else if (shown) {
            closeMessenger();
        }
    }

    public void closeMessenger() {
        shown = false;
        current = null;
        event("MESSENGER", "CLOSED", null);
    }

    /** Forgets the conversations and the conversation context; the user stays signed in. */
    public void clearSession() {
        conversations.clear();
        conversationContext = null;
        current = null;
        event("SESSION", "CLEARED", null);
        openConversationsChanged();
        unreadMessagesChanged();
    }

    /** Signs the user out: the user, the user's data and the session are forgotten. */
    public void logout() {
        String id = user == null ? null : user.getId();
        user = null;
        customUser = null;
        userContext = null;
        if (shown) closeMessenger();
        clearSession();
        event("USER", "LOGGED_OUT", id);
    }

    public void updateUser(MessengerUser user) {
        requireTakeOff();
        this.user = user;
        event("USER", "UPDATED", user.getId());
    }

    public void updateCustomUser(Map<String, Object> customUser) {
        requireTakeOff();
        this.customUser = customUser;
        event("USER", "CUSTOM_USER_UPDATED", String.valueOf(customUser));
    }

    public void updateUserContext(Bundle userContext) {
        requireTakeOff();
        this.userContext = userContext;
        event("CONTEXT", "USER_CONTEXT_UPDATED", keys(userContext));
    }

    public void updateClientContext(Bundle clientContext) {
        requireTakeOff();
        this.clientContext = clientContext;
        event("CONTEXT", "CLIENT_CONTEXT_UPDATED", keys(clientContext));
    }

    public void updateConversationContext(Bundle conversationContext) {
        requireTakeOff();
        this.conversationContext = conversationContext;
        event("CONTEXT", "CONVERSATION_CONTEXT_UPDATED", keys(conversationContext));
    }

    public void updateLocale(String locale) {
        requireTakeOff();
        this.locale = locale;
        event("SETTINGS", "LOCALE_UPDATED", locale);
    }

    public void updateThemeMode(String themeMode) {
        requireTakeOff();
        this.themeMode = themeMode;
        event("SETTINGS", "THEME_MODE_UPDATED", themeMode);
    }

    public void updateWidget(String id, WidgetDetails details) {
        requireTakeOff();
        widgets.put(id, details);
        event("WIDGET", "UPDATED", id + " " + details.getStatus());
    }

    public void setEventsListener(EventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void setAnalyticsHandler(AnalyticsHandler analyticsHandler) {
        this.analyticsHandler = analyticsHandler;
    }

    public void setMessengerDelegate(MessengerDelegate delegate) {
        this.delegate = delegate;
    }

    void externalAction(HashMap<String, Object> action) {
        event("MESSENGER", "EXTERNAL_ACTION", String.valueOf(action));
        if (delegate != null) delegate.handleExternalAction(action);
    }

    /** Each event goes to the events listener, to analytics as an event of its type, and to the log. */
    void event(String group, String type, String payload) {
        if (eventsListener != null) eventsListener.onEvent(group, type, payload);
        if (analyticsHandler != null) analyticsHandler.trackEvent(type, payload);
        log(LoggerConfig.Level.INFO, group + " " + type + (payload == null ? "" : " " + payload));
    }

    void log(LoggerConfig.Level level, String line) {
        if (config != null && config.getLoggerConfig() != null) config.getLoggerConfig().write(level, line);
    }

    private void screen(String name) {
        if (analyticsHandler != null) analyticsHandler.trackScreen(name);
    }

    private void showHome() {
        current = null;
        if (shown) screen("HOME");
    }

    private void openConversationsChanged() {
        if (delegate != null) delegate.onUpdateNumberOfOpenConversations(getOpenConversations());
    }

    private void unreadMessagesChanged() {
        if (delegate != null) delegate.onUpdateUnreadMessagesCount(getUnreadMessages());
    }

    private String shownConversation() {
        if (current == null) throw new IllegalStateException("No conversation is shown");
        return current;
    }

    private void requireTakeOff() {
        if (config == null) throw new IllegalStateException(notTakenOff());
    }

    private static String keys(Bundle bundle) {
        return new TreeSet<>(bundle.keySet()).toString();
    }

    private static String notTakenOff() {
        return "The messenger has not taken off";
    }
}
