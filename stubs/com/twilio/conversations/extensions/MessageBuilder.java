package com.twilio.conversations.extensions;

import com.twilio.conversations.Conversation;

/** In-memory replacement of the Twilio Conversations message builder (not served): sets the body of a prepared message. */
public class MessageBuilder {
    private final Conversation.UnsentMessage message;

    public MessageBuilder(Conversation.UnsentMessage message) {
        this.message = message;
    }

    public String getBody() {
        return message.body;
    }

    public void setBody(String body) {
        message.body = body;
    }

    public Conversation.UnsentMessage build() {
        return message;
    }
}
