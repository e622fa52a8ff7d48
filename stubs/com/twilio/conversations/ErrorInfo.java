package com.twilio.conversations;

/** In-memory replacement of a Twilio Conversations error (not served): a code and a message. */
public class ErrorInfo {
    static final int INVALID_TOKEN = 401;
    static final int NOT_CONNECTED = 503;
    static final int NOT_PARTICIPANT = 403;

    private final int code;
    private final String message;

    ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "[" + code + "] " + message;
    }
}
