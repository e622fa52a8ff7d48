package com.twilio.conversations;

import org.json.JSONObject;

/** In-memory replacement of Twilio Conversations attributes (not served): a JSON object. */
public class Attributes {
    final JSONObject json;

    public Attributes(JSONObject json) {
        this.json = json;
    }
}
