package com.twilio.conversations;

/** In-memory replacement of the Twilio Conversations result callback (not served). */
public interface CallbackListener<T> {
    void onSuccess(T result);

    default void onError(ErrorInfo errorInfo) {
    }
}
