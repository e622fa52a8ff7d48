package model;

import java.util.HashMap;

/** Part of the replacement for the messenger SDK (outside code that can't be had): the app's delegate. */
public interface MessengerDelegate {
    void handleExternalAction(HashMap<String, Object> action);

    void onUpdateNumberOfOpenConversations(Integer count);

    void onUpdateUnreadMessagesCount(UnreadMessagesResult result);
}
