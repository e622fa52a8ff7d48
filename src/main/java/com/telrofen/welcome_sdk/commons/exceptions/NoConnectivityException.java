/*
 * Defines a checked IOException subtype whose message is rebuilt from a masked character table
 * each time one is constructed. The static initializer calls initData to set the table before any
 * constructor can run. buildMessage passes a layout array with the reverse flag set to
 * decodeMessage, then interns the string it writes into a one-slot result array. decodeMessage
 * works on an unmasked copy of the table: it slices out length chars at offset, then applies bit
 * expansion, rotation, reversal and a subtractive shift in that order, rethrowing any failure
 * unchecked.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

import androidx.annotation.Keep;

import com.stringcipher.state.IndexCursor;

import java.io.IOException;

@Keep
public final class NoConnectivityException extends IOException {
    private static int stepCounter;
    private static int stepSeed = 1;
    public static final int $stable = 0;
    private static char[] encodedChars;
    private static int initSeed;
    private static int initCounter;

    static {
        initCounter = 1;
        initData();
        int step = initSeed + 63;
        initCounter = step % 128;
        int parity = step % 2;
    }

    // Rebuilds the message from the masked character table: optional bit expansion, rotation, reversal and shift.
    private static void decodeMessage(String encoded, int[] layout, boolean reverse, Object[] result)
    {
        try {
            Object source = encoded;
            int step = stepSeed + 63;
            stepCounter = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            // Reading the bits string as ISO-8859-1 gives one byte per char, so bits[i] lines up
            // with chars[i]; a null string leaves bits null and skips expansion.
            byte[] bits = (byte[]) (encoded != null ? encoded.getBytes("ISO-8859-1") : source);
            IndexCursor cursor = new IndexCursor();
            // The four layout entries are read in this order: table offset, output length, shift
            // amount, rotation count.
            int offset = layout[0];
            int length = layout[1];
            int shift = layout[2];
            int rotation = layout[3];
            char[] table = encodedChars;
            if (table != null) {
                int tableLength = table.length;
                char[] unmasked = new char[tableLength];
                for (int i = 0; i < tableLength; i++) {
                    // XOR with the 64-bit mask then the char cast keeps only the low 16 bits of
                    // the result, so the stored field stays masked.
                    unmasked[i] = (char) (int) (table[i] ^ 0xb017b7ff5faa00dL);
                }
                table = unmasked;
            }
            char[] chars = new char[length];
            // A slice running past the table end throws from arraycopy; the catch passes it on
            // unchanged.
            System.arraycopy(table, offset, chars, 0, length);
            if (bits != null) {
                char[] expanded = new char[length];
                cursor.index = 0;
                char previous = '\0';
                while (true) {
                    int index = cursor.index;
                    if (index >= length) {
                        break;
                    }
                    if (bits[index] == 1) {
                        // A bit of 1 adds one to twice the stored char before the previous output
                        // is subtracted. Example: stored 40 with bit 1 after 0 gives 81; stored 45
                        // with bit 0 then gives 90 - 81 = 9.
                        expanded[index] = (char) (chars[index] * 2 + 1 - previous);
                    } else {
                        expanded[index] = (char) (chars[index] * 2 - previous);
                        int branchStep = stepSeed + 25;
                        stepCounter = branchStep % 128;
                        int parity = branchStep % 2;
                    }
                    previous = expanded[index];
                    index++;
                    cursor.index = index;
                }
                chars = expanded;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                // The first rotation chars go to the end: length 6, rotation 2 turns ABCDEF into
                // CDEFAB.
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            if (reverse) {
                char[] reversed = new char[length];
                cursor.index = 0;
                while (true) {
                    int index = cursor.index;
                    if (index >= length) {
                        break;
                    }
                    int branchStep = stepSeed + 27;
                    stepCounter = branchStep % 128;
                    if (branchStep % 2 != 0) {
                        reversed[index] = chars[length >>> index];
                    } else {
                        // Fills from the end, so position i takes chars[length - 1 - i] and ABCD
                        // becomes DCBA.
                        reversed[index] = chars[length - index - 1];
                        index++;
                    }
                    cursor.index = index;
                }
                chars = reversed;
            }
            if (shift > 0) {
                cursor.index = 0;
                while (true) {
                    int index = cursor.index;
                    if (index >= length) {
                        break;
                    }
                    int branchStep = stepSeed + 13;
                    stepCounter = branchStep % 128;
                    int parity = branchStep % 2;
                    // Each char loses the shift amount, wrapping as a char: 'z' (122) with shift 2
                    // becomes 'x' (120).
                    chars[index] -= layout[2];
                    index++;
                    cursor.index = index;
                }
            }
            result[0] = new String(chars);
        } catch (Throwable thrown) {
            // Checked exceptions such as UnsupportedEncodingException leave through rethrow
            // without a throws clause.
            throw rethrow(thrown);
        }
    }

    public NoConnectivityException() {
        super(buildMessage());
    }

    private static String buildMessage() {
        int[] layout = {};
        Object[] result = new Object[1];
        NoConnectivityException.decodeMessage("", layout, true, result);
        // intern hands back the pooled String, so repeated constructions share one message
        // instance.
        return ((String) result[0]).intern();
    }

    static void initData()
    {
        // decodeMessage reads this table on every call.
        encodedChars = new char[] {  };
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
      throws T
    {
        // The erased cast rethrows the original throwable as it is, and the declared
        // RuntimeException return lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
