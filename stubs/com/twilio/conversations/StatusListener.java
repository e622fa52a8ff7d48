package com.twilio.conversations;

/** In-memory replacement of the Twilio Conversations status callback (not served). */
public interface StatusListener {
    void onSuccess();

    void onError(ErrorInfo errorInfo);
}
