package com.telrofen.welcome_sdk.data.remote.beans;

import com.telrofen.welcome_sdk.data.ImageType;

import org.json.JSONObject;

/**
 * The session's images that the back end sent, base64-encoded, by type.
 */
public final class ResponseGetImages {
    private final JSONObject images;

    public ResponseGetImages(JSONObject images) {
        this.images = images;
    }

    /** The image of that type, or null when the back end has none. */
    public String getImage(ImageType type) {
        return images.optString(type.name(), null);
    }
}
