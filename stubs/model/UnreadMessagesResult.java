package model;

/**
 * Part of the replacement for the messenger SDK (outside code that can't be had): the unread message count, or the
 * error that kept it from being counted.
 */
public class UnreadMessagesResult {
    private final boolean success;
    private final Integer unreadMessagesCount;
    private final Exception error;

    public UnreadMessagesResult(boolean success, Integer unreadMessagesCount, Exception error) {
        this.success = success;
        this.unreadMessagesCount = unreadMessagesCount;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public Integer getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public Exception getError() {
        return error;
    }
}
