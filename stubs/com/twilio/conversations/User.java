package com.twilio.conversations;

/** In-memory replacement of a Twilio Conversations user (not served); the stand-in reports no user events. */
public class User {
    public enum UpdateReason { FRIENDLY_NAME }

    private final String identity;

    User(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }
}
