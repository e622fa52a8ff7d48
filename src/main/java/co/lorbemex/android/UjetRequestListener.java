package co.lorbemex.android;

import java.util.Map;

/**
 * The host application's side of authentication: Ujet.init requires the Application to implement
 * it. The SDK hands over the payload to sign; the host has its sign-in service sign it (with the
 * company secret the SDK never sees) and returns the signed token, or null when it can't.
 */
public interface UjetRequestListener {
    void onSignPayloadRequest(Map<String, Object> payload, TokenCallback tokenCallback);

    interface TokenCallback {
        void onToken(String signedToken);
    }
}
