package co.lorbemex.android;

import androidx.annotation.Keep;

import co.lorbemex.android.clean.entity.auth.AuthTokenRequestPayload;

/**
 * The end user an auth token was issued for: the signed request payload as the server read it.
 */
public class AuthPayload extends AuthTokenRequestPayload {
    @Keep
    public AuthPayload() {
    }
}
