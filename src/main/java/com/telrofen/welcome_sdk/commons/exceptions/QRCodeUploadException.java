/*
 * Builds this exception's message at construction time by running stored int pairs through a
 * 16-round Feistel network. The constructor calls instantiate(), which passes the encoded ints and
 * an output length to decodeMessage. decodeMessage first unmasks the static key table into
 * subkeys, then turns each pair of ints into four chars. The final string, cut to the requested
 * length, is returned through result[0] and interned.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

import android.view.MotionEvent;

import androidx.annotation.Keep;

import com.strings.decoder.BlockCipherState;

@Keep
public final class QRCodeUploadException extends Exception {
    private static int lastState;
    private static int nextState = 1;
    public static final int $stable = 0;
    /**
     * keys is the masked subkey table, filled by initKeys() from the static block. decodeMessage
     * reads it twice: once for its length and once to build the subkeys.
     */
    private static int[] keys;
    private static int storedState = 1;
    private static int seedState;

    static {
        initKeys();
        int step = storedState + 41;
        seedState = step % 128;
        if ((step % 2 != 0 ? 1 : 0) == 1) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Decodes the obfuscated message text block by block and stores it in result[0].
    private static void decodeMessage(int[] encoded, int outputLength, Object[] result) {
        BlockCipherState state = new BlockCipherState();
        char[] block = new char[4];
        // Each encoded int carries two 16-bit chars, so the output buffer holds twice as many
        // chars as there are ints.
        char[] decoded = new char[encoded.length * 2];
        int[] source = keys;
        if (source != null) {
            int step = lastState + 47;
            nextState = step % 128;
            int length;
            int[] unmasked;
            if (step % 2 == 0) {
                length = source.length;
                unmasked = new int[length];
            } else {
                length = source.length;
                unmasked = new int[length];
            }
            int k = 0;
            // On the branch that advances k, each masked key is XORed with the long constant and
            // narrowed to int, which keeps only the constant's low 32 bits.
            while (k < length) {
                int step1 = lastState + 31;
                nextState = step1 % 128;
                if (step1 % 2 == 0) {
                    unmasked[k] = (int) (source[k] % 3451300820834500105L);
                    k >>>= 1;
                    continue;
                }
                unmasked[k] = (int) (source[k] ^ 0x2fe57bcf8edabe09L);
                k++;
            }
            source = unmasked;
        }
        int length = source.length;
        int[] subkeys = new int[length];
        int[] masked = keys;
        if (masked != null) {
            int step = lastState + 11;
            nextState = step % 128;
            int maskedLength;
            int[] unmasked;
            int k;
            if ((step % 2 == 0 ? 84 : 97) != 84) {
                maskedLength = masked.length;
                unmasked = new int[maskedLength];
                k = 0;
            } else {
                maskedLength = masked.length;
                unmasked = new int[maskedLength];
                k = 1;
            }
            while (k < maskedLength) {
                int counter = lastState;
                int step1 = counter + 75;
                nextState = step1 % 128;
                if ((step1 % 2 == 0 ? 1 : 0) != 0) {
                    unmasked[k] = (int) (masked[k] | 0x2fe57bcf8edabe09L);
                    k >>= 0;
                } else {
                    unmasked[k] = (int) (masked[k] ^ 0x2fe57bcf8edabe09L);
                    k++;
                }
                counter += 77;
                nextState = counter % 128;
                int parity = counter % 2;
            }
            masked = unmasked;
        }
        // Only source.length subkeys are copied. The rounds below read subkeys[0] to subkeys[17],
        // so the table needs at least 18 entries or the loop throws
        // ArrayIndexOutOfBoundsException.
        System.arraycopy(masked, 0, subkeys, 0, length);
        state.index = 0;
        while (true) {
            int index = state.index;
            if (index >= encoded.length) {
                break;
            }
            // Every step reads encoded[index] and encoded[index + 1], so the encoded array must
            // have an even length. Each int is split into a high and a low 16-bit char.
            block[0] = (char) (encoded[index] >> 16);
            block[1] = (char) encoded[index];
            block[2] = (char) (encoded[index + 1] >> 16);
            index++;
            block[3] = (char) encoded[index];
            state.left = (block[0] << 16) + block[1];
            state.right = (block[2] << 16) + block[3];
            BlockCipherState.prepare(subkeys);
            // Each round XORs the left half with the round subkey, feeds it through roundFunction,
            // XORs that into the right half and swaps the halves.
            for (int round = 0; round < 16; round++) {
                int mixedValue = BlockCipherState.roundFunction(state.left ^= subkeys[round]) ^ state.right;
                int left = state.left;
                state.left = mixedValue;
                state.right = left;
            }
            // After the rounds, the last swap is undone and the halves are XORed with subkeys[16]
            // and subkeys[17].
            int left = state.left;
            int newLeft = state.left = state.right;
            state.right = left;
            int newRight = left ^ subkeys[16];
            state.right = newRight;
            int finalLeft = newLeft ^ subkeys[17];
            state.left = finalLeft;
            block[0] = (char) (finalLeft >>> 16);
            block[1] = (char) finalLeft;
            block[2] = (char) (newRight >>> 16);
            block[3] = (char) newRight;
            BlockCipherState.prepare(subkeys);
            int offset = state.index;
            decoded[offset * 2] = block[0];
            decoded[offset * 2 + 1] = block[1];
            decoded[offset * 2 + 2] = block[2];
            decoded[offset * 2 + 3] = block[3];
            // state.index moves by two ints per block, while offset * 2 places the four output
            // chars, so block n fills decoded[4n] to decoded[4n + 3].
            state.index = offset + 2;
            int step = nextState + 25;
            lastState = step % 128;
            int parity = step % 2;
        }
        // outputLength cuts the trailing padding chars off the last block. It must not exceed
        // encoded.length * 2, or the String constructor throws.
        result[0] = new String(decoded, 0, outputLength);
    }

    public QRCodeUploadException() {
        super(instantiate());
    }

    private static String instantiate() {
        int[] encoded = {};
        int outputLength = MotionEvent.axisFromString("") + 65;
        Object[] result = new Object[1];
        decodeMessage(encoded, outputLength, result);
        return ((String) result[0]).intern();
    }

    static void initKeys() {
        keys = new int[]{};
    }
}
