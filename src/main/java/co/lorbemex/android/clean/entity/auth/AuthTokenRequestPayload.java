/*
 * Carries the end user's identity fields for an auth token request, each stored under the
 * serialized key named in its annotation. Values are read back only through getters.
 */
package co.lorbemex.android.clean.entity.auth;

import androidx.annotation.Keep;

import co.lorbemex.android.commons.libs.uson.SerializedName;

public class AuthTokenRequestPayload {

    @SerializedName("identifier")
    private String identifier;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phoneNumber;

    @Keep
    public AuthTokenRequestPayload() {
    }

    /**
     * phoneNumber is not set here and stays null when this constructor is used.
     */
    public AuthTokenRequestPayload(String identifier, String name, String email) {
        this.identifier = identifier;
        this.name = name;
        this.email = email;
    }

    public final String getEmail() {
        return email;
    }

    public final String getIdentifier() {
        return identifier;
    }

    public final String getName() {
        return name;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }
}
