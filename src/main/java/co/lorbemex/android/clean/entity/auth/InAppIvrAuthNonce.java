/*
 * Pairs a nonce with a call id under the serialized keys "nonce" and "call_id"; there are no
 * getters, and the boxed callId may be null.
 */
package co.lorbemex.android.clean.entity.auth;

import androidx.annotation.Keep;

import co.lorbemex.android.commons.libs.uson.SerializedName;

public class InAppIvrAuthNonce {
    @SerializedName("nonce")
    private String nonce;

    @SerializedName("call_id")
    private Integer callId;

    @Keep
    public InAppIvrAuthNonce() {}

    public InAppIvrAuthNonce(String nonce, Integer callId) {
        this.nonce = nonce;
        this.callId = callId;
    }
}
