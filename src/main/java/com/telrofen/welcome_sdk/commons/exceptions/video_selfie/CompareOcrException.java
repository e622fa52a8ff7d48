/*
 * Builds this exception's message the same way as CompareIdException: CharKeyExpander expands the
 * chars with the unmasked key and a seed, then each char after the first four is XORed
 * positionally. The only difference is that the seed comes from the touch slop. The decoded text,
 * without the four leading key chars, is returned through result[0] and interned by instantiate().
 */
package com.telrofen.welcome_sdk.commons.exceptions.video_selfie;

import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import com.strings.decoder.CharKeyExpander;

@Keep
public final class CompareOcrException extends VideoSelfieException {
    private static int lastState;
    private static int nextState = 1;
    public static final int $stable = 0;
    /**
     * keyMask is set by initKeyMask() in the static block before any construction. It is always
     * used XORed with the same constant that CompareIdException uses.
     */
    private static long keyMask;
    private static int seedState;
    private static int storedState;

    static {
        storedState = 1;
        initKeyMask();
        int step = seedState + 55;
        storedState = step % 128;
        int parity = step % 2;
    }

    // Decodes the obfuscated message text and stores it in result[0].
    private static void decodeMessage(String encoded, int seed, Object[] result) {
        Object source = encoded;
        if (encoded != null) {
            int step = lastState + 55;
            nextState = step % 128;
            int parity = step % 2;
            source = encoded.toCharArray();
        }
        char[] chars = (char[]) source;
        CharKeyExpander state = new CharKeyExpander();
        // expand must return at least four chars, because the first four serve as the repeating
        // key and are cut from the result.
        char[] expanded = CharKeyExpander.expand(keyMask ^ 0x6c03d791772f9238L, chars, seed);
        state.index = 4;
        int step = nextState + 93;
        lastState = step % 128;
        int parity = step % 2;
        while (true) {
            int index = state.index;
            if (index < expanded.length) {
                int offset = state.offset = index - 4;
                // For payload index 6, the char is XORed with expanded[2] and with 2 times the
                // unmasked mask. A cast narrows the result to 16 bits.
                expanded[index] = (char) (int) (expanded[index] ^ expanded[index % 4] ^ offset * (keyMask ^ 0x6c03d791772f9238L));
                index++;
                state.index = index;
                continue;
            }
            String text = new String(expanded, 4, expanded.length - 4);
            int step1 = lastState + 121;
            nextState = step1 % 128;
            if ((step1 % 2 == 0 ? 65 : 56) != 56) {
                try {
                    int quotient = 43 / 0;
                    result[0] = text;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
            result[0] = text;
            return;
        }
    }

    public CompareOcrException() {
        super(instantiate());
    }

    private static String instantiate() {
        // The seed is the touch slop shifted right by 8 bits, so any slop under 256 pixels gives
        // 0.
        int seed = ViewConfiguration.getTouchSlop() >> 8;
        Object[] result = new Object[1];
        decodeMessage("",
                seed, result);
        return ((String) result[0]).intern();
    }

    static void initKeyMask() {
        keyMask = 6454479286382498652L;
    }
}
