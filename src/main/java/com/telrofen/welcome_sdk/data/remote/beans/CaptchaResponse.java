package com.telrofen.welcome_sdk.data.remote.beans;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/** A captcha the back end made for the session: the text the user is to type. */
@Keep
public class CaptchaResponse {
    private final String captchaId;

    public CaptchaResponse(String captchaId) {
        this.captchaId = captchaId;
    }

    public static CaptchaResponse parse(JSONObject json) throws JSONException {
        return new CaptchaResponse(json.getString("captchaId"));
    }

    public String getCaptchaId() {
        return captchaId;
    }
}
