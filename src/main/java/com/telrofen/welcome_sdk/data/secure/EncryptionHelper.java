/*
 * Makes random keys and IVs with SecureRandom.getInstanceStrong, and packs or unpacks the
 * three-part payload. getEncryptionParams creates one key per helper on its first call. It
 * registers that key under a random UUID in a static map, so extractKey can find it from a payload
 * made by any helper in this process. The extract methods split the payload and decode part 0, 1
 * or 2.
 */
package com.telrofen.welcome_sdk.data.secure;

import android.util.Base64;

import androidx.annotation.Keep;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys, IVs and the payload format of {@link FieldEncryptor}. A payload is "keyId.iv.cipherText", each part
 * Base64; the key itself stays in this process, found again by its id.
 */
@Keep
public class EncryptionHelper {
    private static final int KEY_SIZE = 32;
    private static final int IV_SIZE = 16;
    /**
     * Shared by all instances and threads and never cleared. An id that is not here, such as one
     * from before the process restarted, makes extractKey return null.
     */
    private static final Map<String, byte[]> KEYS = new ConcurrentHashMap<>();

    private EncryptionParams params;

    /** This helper's key, made on first use. */
    public synchronized EncryptionParams getEncryptionParams() throws NoSuchAlgorithmException {
        if (params == null) {
            byte[] key = randomBytes(KEY_SIZE);
            String keyId = UUID.randomUUID().toString();
            KEYS.put(keyId, key);
            params = new EncryptionParams(keyId, key);
        }
        return params;
    }

    public static byte[] generateIv() throws NoSuchAlgorithmException {
        return randomBytes(IV_SIZE);
    }

    public String buildPayload(byte[] cipherText, byte[] iv, String keyId) {
        return encode(keyId.getBytes(StandardCharsets.UTF_8)) + '.' + encode(iv) + '.' + encode(cipherText);
    }

    public static byte[] extractKey(String payload) {
        return KEYS.get(new String(part(payload, 0), StandardCharsets.UTF_8));
    }

    public static byte[] extractIv(String payload) {
        return part(payload, 1);
    }

    public static byte[] extractCipherText(String payload) {
        return part(payload, 2);
    }

    private static byte[] part(String payload, int index) {
        // Splitting on dots is unambiguous because Base64 output never contains one. A payload
        // with too few parts throws ArrayIndexOutOfBoundsException.
        return Base64.decode(payload.split("\\.")[index], Base64.NO_WRAP);
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] randomBytes(int size) throws NoSuchAlgorithmException {
        byte[] bytes = new byte[size];
        SecureRandom.getInstanceStrong().nextBytes(bytes);
        return bytes;
    }
}
