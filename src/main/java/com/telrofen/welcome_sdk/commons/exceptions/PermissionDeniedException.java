/*
 * Builds this exception's message at construction time by decoding a stored character string with
 * a per-character XOR. The constructor calls instantiate(), which derives a key and calls
 * decodeMessage. decodeMessage writes the decoded text into a one-element array, and instantiate()
 * interns it and hands it to Exception. The static counters are shared across calls, so each
 * decode changes the state the next one starts from.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

import android.media.AudioTrack;

import androidx.annotation.Keep;

import com.strings.decoder.DecoderState2;

@Keep
public final class PermissionDeniedException extends Exception {
    /**
     * lastState and nextState are step counters that the % 128 updates keep in 0..127. Every call
     * of decodeMessage in this class reads and rewrites them.
     */
    private static int lastState;
    private static int nextState = 1;
    public static final int $stable = 0;
    private static int storedState = 1;
    /**
     * initKeyMask() sets keyMask from the static block before any instance can be built;
     * decodeMessage always combines it with a fixed constant.
     */
    private static long keyMask;
    private static int seedState;

    static {
        initKeyMask();
        int step = storedState + 41;
        seedState = step % 128;
        int parity = step % 2;
    }

    // Decodes the obfuscated message text and stores it in result[0].
    private static void decodeMessage(String encoded, int key, Object[] result) {
        Object source = encoded;
        int step = nextState + 5;
        lastState = step % 128;
        // Decoding only happens when nextState + 5 is even; with the starting value 1 the sum is
        // 6, so the first call takes this branch.
        if (step % 2 == 0) {
            char[] chars = (char[]) ((encoded != null ? 0 : 1) == 0 ? encoded.toCharArray() : source);
            DecoderState2 state = new DecoderState2();
            state.key = key;
            int length = chars.length;
            long[] mixed = new long[length];
            state.index = 0;
            while (true) {
                int index = state.index;
                if (index >= chars.length) {
                    break;
                }
                // Each char is widened to long and XORed with its position times the key and with
                // the fixed mask. For example, position 2 with key 31601 is XORed with 63202 and
                // the mask.
                mixed[index] = chars[index] ^ (long) index * state.key ^ (keyMask ^ 0x3a5b442c04987b3eL);
                index++;
                state.index = index;
            }
            // The second pass narrows each long back to a char, so only the low 16 bits of each
            // XOR result survive.
            char[] decoded = new char[length];
            state.index = 0;
            while (true) {
                int index = state.index;
                if ((index < chars.length ? 62 : 77) != 62) {
                    String text = new String(decoded);
                    int step1 = nextState + 117;
                    lastState = step1 % 128;
                    int parity = step1 % 2;
                    result[0] = text;
                    return;
                }
                int step1 = lastState + 83;
                nextState = step1 % 128;
                int parity = step1 % 2;
                decoded[index] = (char) (int) mixed[index];
                index++;
                state.index = index;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public PermissionDeniedException() {
        super(instantiate());
    }

    private static String instantiate() {
        float minVolume = AudioTrack.getMinVolume();
        // The key is the sign of the minimum track volume (1, 0 or -1) plus 31601, so a volume of
        // 0.0 gives 31601 and any positive volume gives 31602.
        int key = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 31601;
        Object[] result = new Object[1];
        decodeMessage("",
                key, result);
        return ((String) result[0]).intern();
    }

    static void initKeyMask() {
        keyMask = 5782094517056419859L;
    }
}
