package com.twilio.conversations;

/** In-memory replacement of a Twilio Conversations participant (not served): an identity in a {@link ConversationsService} conversation, with its attributes. */
public class Participant {
    public enum UpdateReason { ATTRIBUTES }

    final ConversationsService.Room room;
    private final String identity;
    Attributes attributes;

    Participant(ConversationsService.Room room, String identity) {
        this.room = room;
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    /** Replaces the attributes; every client of the conversation hears of it. */
    public void setAttributes(Attributes attributes, StatusListener listener) {
        ConversationsService.setAttributes(this, attributes);
        ConversationsService.post(listener::onSuccess);
    }
}
