package com.telrofen.welcome_sdk.data.secure;

import androidx.annotation.Keep;

/**
 * A field-encryption key and the id that payloads carry in its place.
 */
@Keep
public final class EncryptionParams {
    private final String keyId;
    private final byte[] key;

    public EncryptionParams(String keyId, byte[] key) {
        this.keyId = keyId;
        this.key = key;
    }

    public String getKeyId() {
        return keyId;
    }

    public byte[] getKey() {
        return key;
    }
}
