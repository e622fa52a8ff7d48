package sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import model.LoggerConfig;

/**
 * Part of the replacement for the messenger SDK (outside code that can't be had): its push handling. A messenger push
 * is a payload with this app's "pushAppId" (from the config) and a "conversationId"; it may carry an "action" map for
 * the app. The token and the permission setting are kept as given: there is no push server or device here.
 */
public class PushHandler {
    private final Messenger messenger;
    private String pushRegistrationToken;
    private boolean pushEnabled = true;
    private boolean autoRequestNotificationPermissions;

    PushHandler(Messenger messenger) {
        this.messenger = messenger;
    }

    public void setPushRegistrationToken(String token) {
        pushRegistrationToken = token;
        messenger.event("PUSH", "TOKEN_UPDATED", token);
    }

    /** While push is disabled, arriving pushes are dropped. */
    public void setPushEnabled(Boolean enabled) {
        pushEnabled = enabled;
    }

    public void setAutoRequestNotificationPermissions(Boolean autoRequest) {
        autoRequestNotificationPermissions = autoRequest;
    }

    public boolean canHandlePushEvent(Map<String, Object> message) {
        return messenger.config != null && message != null && message.get("conversationId") != null
                && String.valueOf(messenger.config.getPushAppId()).equals(message.get("pushAppId"));
    }

    /** A push arrived: one more message in its conversation. */
    public void handlePushNotification(Map<String, Object> message) {
        if (!pushEnabled || !canHandlePushEvent(message)) {
            messenger.log(LoggerConfig.Level.WARN, "PUSH DROPPED " + message);
            return;
        }
        messenger.messageArrived(message.get("conversationId").toString());
    }

    /** The user opened a push: its conversation is shown, and its action goes to the app. */
    @SuppressWarnings("unchecked")
    public void handlePushEvent(Context context, Map<String, Object> message) {
        if (!canHandlePushEvent(message)) throw new IllegalArgumentException("Not a messenger push: " + message);
        messenger.openConversation(message.get("conversationId").toString());
        Map<String, Object> action = (Map<String, Object>) message.get("action");
        if (action != null) messenger.externalAction(new HashMap<>(action));
    }
}
