/*
 * Defines a checked exception whose message is produced by decodeMessage each time one is
 * constructed. The static initializer calls initKey to set the 64-bit key before any constructor
 * runs. buildMessage derives a multiplier from the touch slop and passes it with the source string
 * to decodeMessage, which XORs each char with its index times the multiplier and with the masked
 * key, narrows the results to chars and returns the string through a one-slot array for interning.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import com.stringcipher.state.XorCursor;

@Keep
public final class NoApiKeyException extends Exception {
    private static int stepCounter;
    private static int stepSeed = 1;
    public static final int $stable = 0;
    private static long pipeline;
    private static int initSeed;
    private static int initCounter;

    static {
        initCounter = 1;
        initKey();
        int step = initSeed + 117;
        initCounter = step % 128;
        int parity = step % 2;
    }

    // XORs each character with its position times the multiplier and with the masked key.
    private static void decodeMessage(String encoded, int multiplier, Object[] result)
    {
        Object source = encoded;
        if (encoded != null) {
            int step = stepSeed + 21;
            stepCounter = step % 128;
            int parity = step % 2;
            source = encoded.toCharArray();
        }
        char[] chars = (char[]) source;
        XorCursor cursor = new XorCursor();
        cursor.multiplier = multiplier;
        // Output length equals source length; a null source fails here with NullPointerException.
        int length = chars.length;
        long[] values = new long[length];
        cursor.index = 0;
        while (true) {
            int index = cursor.index;
            if (index >= chars.length) {
                break;
            }
            int step = stepCounter + 107;
            stepSeed = step % 128;
            int parity = step % 2;
            // The XOR is kept in a long, so the key's upper bits survive until the next loop
            // narrows them away. Example: index 2 with multiplier 14419 contributes 28838 before
            // the key term.
            values[index] = chars[index] ^ (long) index * cursor.multiplier ^ (pipeline ^ 0x3a5b442c04987b3eL);
            index++;
            cursor.index = index;
        }
        char[] decoded = new char[length];
        cursor.index = 0;
        int step = stepCounter + 31;
        while (true) {
            stepSeed = step % 128;
            int parity = step % 2;
            int index = cursor.index;
            if (index >= chars.length) {
                result[0] = new String(decoded);
                return;
            }
            // The cast keeps only the low 16 bits, so each output char depends only on the low 16
            // bits of each XOR term.
            decoded[index] = (char) (int) values[index];
            index++;
            cursor.index = index;
            step = stepCounter + 13;
        }
    }

    public NoApiKeyException() {
        super(buildMessage());
    }

    private static String buildMessage() {
        // getTouchSlop() >> 8 is zero for any slop below 256, leaving the multiplier at 14419.
        int multiplier = 14419 - (ViewConfiguration.getTouchSlop() >> 8);
        Object[] result = new Object[1];
        NoApiKeyException.decodeMessage("", multiplier, result);
        return ((String) result[0]).intern();
    }

    static void initKey()
    {
        pipeline = 9175773393183768738L;
    }
}
