/*
 * Checked exception under VideoSelfieException whose message is decoded on every construction.
 * message() derives an int key from PointF.length. decode() XORs each source char with its index
 * times that key and with a fixed long built from xorKey. It then keeps the low 16 bits of each
 * result as a char. initKeys() in the static initializer sets xorKey before any decode, and the
 * String is interned.
 */
package com.telrofen.welcome_sdk.commons.exceptions.video_selfie;

import android.graphics.PointF;

import androidx.annotation.Keep;

import com.decoder.state.DecoderState2;

@Keep
public final class SpoofDetectedException extends VideoSelfieException {
    public SpoofDetectedException() {
        super(message());
    }

    private static int decodeCounter;
    private static int decodeSeed = 1;
    public static final int $stable = 0;
    private static int initSeed = 1;
    private static long xorKey;
    private static int initCounter;

    static {
        initKeys();
        int step = initSeed + 21;
        initCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    // Builds the decode arguments from system values and returns the interned message.
    private static String message() {
        float length = PointF.length(0.0F, 0.0F);
        // The length of the zero vector is 0, so the sign term is 0 and key is 49157.
        int key = 49157 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        Object[] result = new Object[1];
        decode("",
                key, result);
        return ((String) result[0]).intern();
    }

    // Decodes the obfuscated message into out[0].
    private static void decode(String encoded, int key, Object[] out) {
        Object source = encoded;
        if (encoded != null) {
            int step = decodeCounter + 39;
            decodeSeed = step % 128;
            int parity = step % 2;
            source = encoded.toCharArray();
        }
        char[] chars = (char[]) source;
        DecoderState2 state = new DecoderState2();
        state.key = key;
        int length = chars.length;
        long[] values = new long[length];
        state.index = 0;
        while (true) {
            int index = state.index;
            if (index >= chars.length) {
                break;
            }
            // decodeSeed and decodeCounter change each pass but never enter values.
            int step = decodeCounter + 63;
            int counter = decodeSeed = step % 128;
            int parity = step % 2;
            // At index 0 the key term is 0, so the char is XORed only with the fixed long. At
            // index 1 it is also XORed with 49157.
            values[index] = chars[index] ^ (long) index * state.key ^ (xorKey ^ 0x3a5b442c04987b3eL);
            index++;
            state.index = index;
            int nextStep = counter + 67;
            decodeCounter = nextStep % 128;
            int nextParity = nextStep % 2;
        }
        // A second pass narrows each long value to a char by keeping its low 16 bits.
        char[] decoded = new char[length];
        state.index = 0;
        while (true) {
            int index = state.index;
            if (index >= chars.length) {
                break;
            }
            decoded[index] = (char) values[index];
            index++;
            state.index = index;
        }
        out[0] = new String(decoded);
    }

    static void initKeys() {
        xorKey = -8326798339812280168L;
    }
}
