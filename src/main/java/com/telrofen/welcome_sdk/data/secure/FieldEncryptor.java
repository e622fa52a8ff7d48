/*
 * Encrypts and decrypts string fields with one static Cipher shared by every instance, using
 * transformation and key-algorithm names produced by decodeString. The constructor loads an asset
 * and then calls init to create that cipher. encrypt takes the key and key id from the helper's
 * EncryptionParams and a fresh IV, then passes ciphertext, IV and key id to buildPayload. decrypt
 * reads key, IV and ciphertext back out of a single string through EncryptionHelper's static
 * extractors. Both methods run cipher init and doFinal under a lock on the class, because the
 * cipher is shared.
 */
package com.telrofen.welcome_sdk.data.secure;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Keep;

import com.guard.strings.DecoderState2;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Keep
public class FieldEncryptor {

    /**
     * These counters are kept in 0..127 by the % 128 steps, and parity checks read them.
     */
    private static int stateSeed;
    private static int stateCounter = 1;
    private static int queueIndex;
    private static int cursor = 1;
    /**
     * Set by initKeyMask at class load, before any decodeString call mixes it into a code.
     */
    private static long keyMask;
    /**
     * Each call to init replaces this cipher, so the newest instance's init decides the cipher for
     * all instances.
     */
    private static Cipher cipher;
    private static final String ALGORITHM;

    static {
        // Must run first, because decodeString in the next lines depends on keyMask.
        initKeyMask();
        // getThreadPriority returns a nice value from -20 to 19, so adding 20 gives 0..39 and the
        // shift by 6 gives 0, which makes the seed 4793.
        int seed = 4793 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        Object[] objArray = new Object[1];
        decodeString("", seed, objArray);
        ALGORITHM = ((String) objArray[0]).intern();
        cursor = (queueIndex + 101) % 128;
        if (cursor % 2 != 0) ;
    }

    private EncryptionHelper encryptHelper;

    /**
     * A failure in either step is only printed, so the object is still built.
     */
    public FieldEncryptor(Context context, EncryptionHelper encryptHelper) {
        try {
            AssetLoader.load(context, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.encryptHelper = encryptHelper;
        try {
            init();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two passes: the first turns each char into a long code from the char, its index,
     * the key and keyMask, and the second narrows the codes back to chars. The string is written
     * to objArray[0] only after the second pass completes.
     */
    private static void decodeString(String toDecode, int sv, Object[] objArray) {
        char[] chars = toDecode != null ? toDecode.toCharArray() : null;
        DecoderState2 state = new DecoderState2();
        state.key = sv;
        int length = chars.length;
        long[] codes = new long[length];
        state.position = 0;
        int counter = stateCounter + 39;
        stateSeed = counter % 128;
        while (true) {
            int index = state.position;
            if (index >= chars.length) {
                break;
            }
            counter = stateCounter + 95;
            stateSeed = counter % 128;
            if (counter % 2 != 0) {
                codes[index] = chars[index] - (long) index / state.key - (keyMask | 0x3A5B442C04987B3EL);
                index <<= 0;
            } else {
                long mixed = chars[index] ^ (long) index * state.key;
                codes[index] = keyMask ^ 0x3A5B442C04987B3EL ^ mixed;
                index++;
            }
            state.position = index;
        }
        char[] decoded = new char[length];
        state.position = 0;
        counter = stateSeed + 83;
        stateCounter = counter % 128;
        while (true) {
            int index = state.position;
            if (index >= chars.length) {
                objArray[0] = new String(decoded);
                return;
            }
            // The cast through int to char keeps only the low 16 bits of each long code.
            decoded[index] = (char) (int) codes[index];
            index++;
            state.position = index;
            counter = stateCounter + 27;
            stateSeed = counter % 128;
        }
    }

    /**
     * Everything is read from str itself, so this method does not use the encryptHelper instance.
     */
    public String decrypt(String str) {
        String plainText;
        try {
            byte[] keyBytes = EncryptionHelper.extractKey(str);
            byte[] ivBytes = EncryptionHelper.extractIv(str);
            byte[] cipherBytes = EncryptionHelper.extractCipherText(str);
            int seed = (byte) KeyEvent.getModifierMetaStateMask() + 25868;
            Object[] objArray = new Object[1];
            decodeString("", seed, objArray);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, ((String) objArray[0]).intern());
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            byte[] decrypted;
            // Without the lock, another thread could re-init the shared cipher between init and
            // doFinal.
            synchronized (FieldEncryptor.class) {
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                decrypted = cipher.doFinal(cipherBytes);
            }
            // Uses the platform default charset, the same charset str.getBytes() uses in encrypt.
            plainText = new String(decrypted);
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        }
        cursor = (queueIndex + 107) % 128;
        if (cursor % 2 != 0) {
            return plainText;
        }
        // throws NullPointerException when the counter parity is even
        throw null;
    }

    public String encrypt(String str) {
        String result;
        try {
            EncryptionParams params = encryptHelper.getEncryptionParams();
            String keyId = params.getKeyId();
            byte[] key = params.getKey();
            // A new IV is made on each call and goes into the payload, so decrypt can extract it.
            byte[] iv = EncryptionHelper.generateIv();
            int seed = 25867 - TextUtils.indexOf("", "", 0, 0);
            Object[] objArray = new Object[1];
            decodeString("", seed, objArray);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, ((String) objArray[0]).intern());
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            byte[] doFinal;
            synchronized (FieldEncryptor.class) {
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                doFinal = cipher.doFinal(str.getBytes());
            }
            result = encryptHelper.buildPayload(doFinal, iv, keyId);
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            return null;
        }
        // Updated only when encryption succeeds.
        queueIndex = (cursor + 73) % 128;
        return result;
    }

    static void initKeyMask() {
        keyMask = 6866542013930265960L;
    }

    private void init() throws GeneralSecurityException {
        queueIndex = (cursor + 95) % 128;
        if (queueIndex % 2 != 0) ;
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // The sign of the CPU time is subtracted: a positive value gives 4793 (the static block's
        // seed), zero gives 4794, and a negative value gives 4795.
        int seed = 4794 - (elapsedCpuTime < 0L ? -1 : (elapsedCpuTime == 0L ? 0 : 1));
        Object[] objArray = new Object[1];
        decodeString("", seed, objArray);
        cipher = Cipher.getInstance(((String) objArray[0]).intern());
        cursor = (queueIndex + 65) % 128;
        if (cursor % 2 != 0) {
            return;
        }
        // throws NullPointerException when the counter parity is even
        throw null;
    }
}
