package com.twilio.conversations;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** In-memory replacement of a Twilio Conversations message (not served): a message posted to a {@link ConversationsService} conversation. */
public class Message {
    public enum UpdateReason { BODY }

    private final String sid;
    private final String body;
    private final String author;
    private final Date dateCreated;
    private final long messageIndex;

    Message(String sid, String body, String author, Date dateCreated, long messageIndex) {
        this.sid = sid;
        this.body = body;
        this.author = author;
        this.dateCreated = dateCreated;
        this.messageIndex = messageIndex;
    }

    public String getSid() {
        return sid;
    }

    public String getBody() {
        return body;
    }

    public String getAuthor() {
        return author;
    }

    public Date getDateCreatedAsDate() {
        return dateCreated;
    }

    /** The creation time in ISO 8601, UTC. */
    public String getDateCreated() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(dateCreated);
    }

    /** The message's position in its conversation, from 0. */
    public long getMessageIndex() {
        return messageIndex;
    }
}
