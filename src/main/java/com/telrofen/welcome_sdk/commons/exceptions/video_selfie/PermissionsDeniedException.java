/*
 * Checked exception under VideoSelfieException whose message is rebuilt on each construction.
 * message() takes a seed from TypedValue. decode() passes the source chars, a long key derived
 * from xorKey and the seed to CharKeyExpander.expand. It then XORs each char from position 4 on
 * with one of the first four chars and a position-scaled key, and returns only the chars after
 * those four. initKeys() in the static initializer sets xorKey before any decode.
 */
package com.telrofen.welcome_sdk.commons.exceptions.video_selfie;

import android.util.TypedValue;

import androidx.annotation.Keep;

import com.decoder.state.CharKeyExpander;

@Keep
public final class PermissionsDeniedException extends VideoSelfieException {
    public PermissionsDeniedException() {
        super(message());
    }

    private static int decodeCounter;
    private static int decodeSeed = 1;
    public static final int $stable = 0;
    private static long xorKey;
    private static int initSeed = 1;
    private static int initCounter;

    static {
        initKeys();
        int step = initSeed + 107;
        initCounter = step % 128;
        int parity = step % 2;
    }

    // Builds the decode arguments from system values and returns the interned message.
    private static String message() {
        float complexToFloat = TypedValue.complexToFloat(0);
        // complexToFloat(0) gives 0.0, so the sign term is 0 and seed is 1.
        int seed = 1 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        Object[] result = new Object[1];
        decode("",
                seed, result);
        return ((String) result[0]).intern();
    }

    // Decodes the obfuscated message into out[0].
    private static void decode(String encoded, int seed, Object[] out) {
        Object source = encoded;
        int counter = decodeCounter;
        int step = counter + 61;
        decodeSeed = step % 128;
        int parity = step % 2;
        if (encoded != null) {
            counter += 107;
            decodeSeed = counter % 128;
            int nextParity = counter % 2;
            source = encoded.toCharArray();
        }
        char[] chars = (char[]) source;
        CharKeyExpander expander = new CharKeyExpander();
        char[] expanded = CharKeyExpander.expand(xorKey ^ 0x6c03d791772f9238L, chars, seed);
        expander.index = 4;
        while (true) {
            int index = expander.index;
            if (index >= expanded.length) {
                break;
            }
            int loopStep = decodeSeed + 13;
            decodeCounter = loopStep % 128;
            int loopParity = loopStep % 2;
            // position counts from 0 at index 4, so index 4 mixes only with expanded[0]. Index 5
            // uses expanded[1] and the key times 1, and index 8 wraps back to expanded[0].
            int position = expander.position = index - 4;
            expanded[index] = (char) (expanded[index] ^ expanded[index % 4] ^ position * (xorKey ^ 0x6c03d791772f9238L));
            index++;
            expander.index = index;
        }
        // The expanded array needs at least four chars, or the count here is negative and the
        // String constructor throws.
        out[0] = new String(expanded, 4, expanded.length - 4);
    }

    static void initKeys() {
        xorKey = -8576992849930699247L;
    }
}
