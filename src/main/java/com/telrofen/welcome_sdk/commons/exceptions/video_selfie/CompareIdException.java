/*
 * Builds this exception's message at construction time with CharKeyExpander and a positional XOR
 * pass. instantiate() derives a seed from the edge slop and calls decodeMessage. decodeMessage
 * expands the chars with the unmasked key and the seed, and rewrites every char after the first
 * four. It then returns the text without those four leading chars through result[0], which is
 * interned.
 */
package com.telrofen.welcome_sdk.commons.exceptions.video_selfie;

import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import com.strings.decoder.CharKeyExpander;

@Keep
public final class CompareIdException extends VideoSelfieException {
    private static int lastState;
    private static int nextState = 1;
    public static final int $stable = 0;
    private static int seedState;
    private static long keyMask;
    private static int storedState;

    static {
        storedState = 1;
        initKeyMask();
        int step = seedState + 89;
        storedState = step % 128;
        int parity = step % 2;
    }

    // Decodes the obfuscated message text and stores it in result[0].
    private static void decodeMessage(String encoded, int seed, Object[] result) {
        Object source = encoded;
        int counter = lastState;
        int step = counter + 123;
        nextState = step % 128;
        int parity = step % 2;
        if ((encoded != null ? 9 : 42) != 42) {
            counter += 31;
            nextState = counter % 128;
            int checkParity = counter % 2;
            source = encoded.toCharArray();
        }
        char[] chars = (char[]) source;
        CharKeyExpander state = new CharKeyExpander();
        // The expanded array is used as four key chars followed by the payload. It must hold at
        // least four chars, or the final String constructor throws.
        char[] expanded = CharKeyExpander.expand(keyMask ^ 0x6c03d791772f9238L, chars, seed);
        state.index = 4;
        int step1 = nextState + 51;
        lastState = step1 % 128;
        int parity1 = step1 % 2;
        while (true) {
            int index = state.index;
            if ((index < expanded.length ? 52 : 70) == 70) {
                break;
            }
            int offset = state.offset = index - 4;
            // Payload char i is XORed with key char i % 4 and with (i - 4) times the unmasked
            // mask. For example, index 5 uses expanded[1] and 1 times the mask. Key chars 0..3 are
            // never rewritten because the loop starts at 4.
            expanded[index] = (char) (int) (expanded[index] ^ expanded[index % 4] ^ offset * (keyMask ^ 0x6c03d791772f9238L));
            index++;
            state.index = index;
        }
        result[0] = new String(expanded, 4, expanded.length - 4);
    }

    public CompareIdException() {
        super(instantiate());
    }

    private static String instantiate() {
        // The seed is the edge slop shifted right by 16 bits, so any slop below 65536 gives 0.
        int seed = ViewConfiguration.getEdgeSlop() >> 16;
        Object[] result = new Object[1];
        decodeMessage("",
                seed, result);
        return ((String) result[0]).intern();
    }

    static void initKeyMask() {
        keyMask = 1133119471581164306L;
    }
}
