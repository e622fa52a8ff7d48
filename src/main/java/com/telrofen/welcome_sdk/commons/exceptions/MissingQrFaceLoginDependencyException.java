/*
 * Defines an unchecked exception whose message is rebuilt from a masked character table each time
 * one is constructed. The static initializer calls initData, so the table is set before any
 * constructor can run. The constructor calls buildMessage, which passes a layout array and a
 * reverse flag to decodeMessage and interns the string it writes into a one-slot result array.
 * decodeMessage unmasks a private copy of the table, slices it by offset and length, then applies
 * bit expansion, rotation, reversal and a subtractive shift, in that fixed order.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

import androidx.annotation.Keep;

import com.stringcipher.state.IndexCursor;

@Keep
public final class MissingQrFaceLoginDependencyException extends RuntimeException {
    /**
     * stepSeed and stepCounter are rewritten modulo 128 as decodeMessage runs; the characters it
     * produces come from the table, the bits string and the layout values.
     */
    private static int stepCounter;
    private static int stepSeed = 1;
    public static final int $stable = 0;
    private static int initSeed;
    /**
     * Holds the characters in masked form; initData is what assigns it, and decodeMessage reads it
     * through a per-call unmasked copy, so the field itself is left unchanged.
     */
    private static char[] encodedChars;
    private static int initCounter;

    static {
        initCounter = 1;
        // Must run before any constructor, since buildMessage reaches decodeMessage, which reads
        // encodedChars.
        initData();
        int step = initSeed + 125;
        initCounter = step % 128;
        int parity = step % 2;
    }

    // Rebuilds the message from the masked character table: optional bit expansion, rotation, reversal and shift.
    private static void decodeMessage(String encoded, int[] layout, boolean reverse, Object[] result)
    {
        try {
            // ISO-8859-1 maps each char to one byte, keeping bits[i] aligned with chars[i]; a null
            // string skips the expansion step.
            byte[] bits = (byte[]) (encoded != null ? encoded.getBytes("ISO-8859-1") : encoded);
            IndexCursor cursor = new IndexCursor();
            // layout is read as start offset into the table, output length, subtractive shift and
            // rotation count, in that order.
            int offset = layout[0];
            int length = layout[1];
            int shift = layout[2];
            int rotation = layout[3];
            char[] table = encodedChars;
            if (table != null) {
                int tableLength = table.length;
                char[] unmasked = new char[tableLength];
                for (int i = 0; i < tableLength; i++) {
                    // The char is XORed with a 64-bit mask and cast back to char, so only the
                    // mask's low 16 bits affect the unmasked value.
                    unmasked[i] = (char) (int) (table[i] ^ 0xb017b7ff5faa00dL);
                }
                table = unmasked;
            }
            char[] chars = new char[length];
            // offset plus length past the table end makes arraycopy throw, and the catch below
            // passes that exception on unchanged.
            System.arraycopy(table, offset, chars, 0, length);
            if (bits != null) {
                char[] expanded = new char[length];
                cursor.index = 0;
                char previous = '\0';
                while (true) {
                    int index = cursor.index;
                    if (index >= length) {
                        chars = expanded;
                        break;
                    }
                    if (bits[index] == 1) {
                        // Each output char is twice the stored char plus its bit minus the
                        // previous output, so every value depends on all earlier ones. Example:
                        // stored 50 with bit 1 after 0 gives 101; stored 60 with bit 0 then gives
                        // 120 - 101 = 19.
                        expanded[index] = (char) (chars[index] * 2 + 1 - previous);
                    } else {
                        expanded[index] = (char) (chars[index] * 2 - previous);
                    }
                    previous = expanded[index];
                    index++;
                    cursor.index = index;
                    int step = stepSeed + 81;
                    stepCounter = step % 128;
                    int parity = step % 2;
                }
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // Moves the first rotation chars to the end: length 5, rotation 2 turns ABCDE into
                // CDEAB.
                int split = length - rotation;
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
                    int step = stepSeed + 17;
                    stepCounter = step % 128;
                    if (step % 2 != 0) {
                        reversed[index] = chars[length - index << 1];
                        index >>= 1;
                    } else {
                        // Position i takes chars[length - 1 - i], so ABC becomes CBA.
                        reversed[index] = chars[length - index - 1];
                        index++;
                    }
                    cursor.index = index;
                }
                chars = reversed;
            }
            if (shift > 0) {
                int step = stepCounter + 27;
                stepSeed = step % 128;
                int parity = step % 2;
                cursor.index = 0;
                while (true) {
                    int index = cursor.index;
                    if (index >= length) {
                        break;
                    }
                    // Subtracts the shift from each char, wrapping as a char: 'd' (100) with shift
                    // 3 becomes 'a' (97).
                    chars[index] -= layout[2];
                    index++;
                    cursor.index = index;
                }
            }
            result[0] = new String(chars);
        } catch (Throwable thrown) {
            // Any throwable, including the checked UnsupportedEncodingException from getBytes,
            // leaves through rethrow, so no throws clause is needed.
            throw rethrow(thrown);
        }
    }

    public MissingQrFaceLoginDependencyException() {
        super(buildMessage());
    }

    private static String buildMessage() {
        int[] layout = {};
        Object[] result = new Object[1];
        MissingQrFaceLoginDependencyException.decodeMessage("", layout, false, result);
        // intern returns the pooled instance, so equal messages from separate constructions share
        // one String.
        return ((String) result[0]).intern();
    }

    static void initData()
    {
        encodedChars = new char[] {  };
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
      throws T
    {
        // The cast to T is erased at run time, so the original throwable is thrown as it is; the
        // RuntimeException return type lets callers write throw rethrow(...) so the compiler
        // treats that path as ending.
        throw (T) thrown;
    }
}
