/*
 * Holds an auth token string and its payload, read from and written to the "authToken" and
 * "payload" keys through the SerializedName annotations.
 */
package co.lorbemex.android.api.lib;

import androidx.annotation.Keep;

import co.lorbemex.android.commons.libs.uson.SerializedName;
import co.lorbemex.android.AuthPayload;

public final class AuthToken {

    @SerializedName(value = "authToken")
    private String authToken;

    @SerializedName(value = "payload")
    private AuthPayload payload;

    /**
     * Kept for reflective creation; the token starts empty rather than null, while the payload
     * stays null until it is set.
     */
    @Keep
    public AuthToken() {
        authToken = "";
    }

    public AuthToken(String authToken, AuthPayload payload) {
        this.authToken = authToken;
        this.payload = payload;
    }

    public final String getAuthToken() {
        return this.authToken;
    }

    public final AuthPayload getPayload() {
        return this.payload;
    }
}
