/*
 * Builds this exception's message at construction time by slicing a run of chars out of a static
 * key table and decoding it in stages. instantiate() passes a byte-flag string, an int parameter
 * array and a reverse flag to decodeMessage. The slice is taken with offset params[0] and length
 * params[1]. It then goes through a running-difference decode driven by the flags, an optional
 * rotation, an optional reversal and an optional subtraction of params[2] from each char. The
 * result comes back in result[0] and is interned.
 */
package com.telrofen.welcome_sdk.commons.exceptions.video_selfie;

import androidx.annotation.Keep;

import com.strings.decoder.DecoderFlags;

@Keep
public final class AudioNotMatchedException extends VideoSelfieException {
    private static int lastState;
    private static int nextState = 1;
    public static final int $stable = 0;
    private static int seedState;
    /**
     * keyChars is the masked source table, filled by initKeyChars() from the static block. Each
     * char is unmasked by XOR before a slice is taken.
     */
    private static char[] keyChars;
    private static int storedState;

    static {
        storedState = 1;
        initKeyChars();
        int step = seedState + 81;
        storedState = step % 128;
        int parity = step % 2;
    }

    // Decodes the obfuscated message text and stores it in result[0].
    private static void decodeMessage(String encoded, int[] params, boolean reverse, Object[] result) {
        try {
            // The string is read as ISO-8859-1 so that each char becomes exactly one flag byte; a
            // null string leaves flags null and skips the difference stage.
            byte[] flags = (byte[]) (encoded != null ? encoded.getBytes("ISO-8859-1") : encoded);
            DecoderFlags state = new DecoderFlags();
            // params needs at least four entries: offset, length, delta and rotation.
            int offset = params[0];
            int length = params[1];
            int delta = params[2];
            int rotation = params[3];
            char[] table = keyChars;
            if ((table != null ? 0 : 1) == 0) {
                int tableLength = table.length;
                char[] unmasked = new char[tableLength];
                for (int k = 0; k < tableLength; k++) {
                    int step = nextState + 75;
                    lastState = step % 128;
                    int parity = step % 2;
                    // Narrowing to char keeps only the low 16 bits of the XOR with the long
                    // constant.
                    unmasked[k] = (char) (int) (table[k] ^ 0xb017b7ff5faa00dL);
                }
                table = unmasked;
            }
            char[] chars = new char[length];
            // offset + length must not exceed the table length, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(table, offset, chars, 0, length);
            if (flags != null) {
                char[] decoded = new char[length];
                state.index = 0;
                char previous = '\0';
                while (true) {
                    int index = state.index;
                    if ((index < length ? 1 : 0) != 1) {
                        chars = decoded;
                        break;
                    }
                    if ((flags[index] == 1 ? 1 : 0) != 1) {
                        // Each char is decoded against the previously decoded one. For example, a
                        // stored 100 after a previous 97 with flag 0 gives 200 - 97 = 103; with
                        // flag 1 on the other branch it gives 104.
                        decoded[index] = (char) (chars[index] * 2 - previous);
                        int step = lastState + 101;
                        nextState = step % 128;
                        int parity = step % 2;
                    } else {
                        int step = nextState + 101;
                        lastState = step % 128;
                        if (step % 2 != 0) {
                            decoded[index] = (char) ((chars[index] << 4) * 0 / previous);
                        } else {
                            decoded[index] = (char) (chars[index] * 2 + 1 - previous);
                        }
                    }
                    // previous always holds the output char, not the input char, so an error in
                    // one position carries into every later one.
                    previous = decoded[index];
                    index++;
                    state.index = index;
                }
            }
            // A positive rotation moves the first rotation chars to the end. For example, "abcde"
            // with rotation 2 becomes "cdeab"; rotation must not exceed length.
            if ((rotation > 0 ? 36 : 93) != 93) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            if ((reverse ? 28 : 47) == 28) {
                int step = lastState + 111;
                nextState = step % 128;
                char[] reversed;
                if (step % 2 == 0) {
                    reversed = new char[length];
                    state.index = 1;
                } else {
                    reversed = new char[length];
                    state.index = 0;
                }
                while (true) {
                    int index = state.index;
                    if (index >= length) {
                        break;
                    }
                    int step1 = lastState + 45;
                    nextState = step1 % 128;
                    int parity = step1 % 2;
                    reversed[index] = chars[length - index - 1];
                    index++;
                    state.index = index;
                }
                chars = reversed;
            }
            // When delta is positive, params[2] is subtracted from every char on the advancing
            // branch, so a delta of 3 turns 'd' into 'a'.
            if (delta > 0) {
                state.index = 0;
                while (true) {
                    int index = state.index;
                    if (index >= length) {
                        break;
                    }
                    int step = lastState + 5;
                    nextState = step % 128;
                    if (step % 2 == 0) {
                        chars[index] -= params[4];
                        index >>>= 1;
                    } else {
                        chars[index] -= params[2];
                        index++;
                    }
                    state.index = index;
                }
            }
            result[0] = new String(chars);
        } catch (Throwable thrown) {
            // Any failure, including the checked UnsupportedEncodingException from getBytes,
            // leaves the method unchanged through rethrow, without a checked declaration.
            throw rethrow(thrown);
        }
    }

    public AudioNotMatchedException() {
        super(instantiate());
    }

    private static String instantiate() {
        int[] params = {};
        Object[] result = new Object[1];
        decodeMessage("",
                params, false, result);
        return ((String) result[0]).intern();
    }

    static void initKeyChars() {
        keyChars = new char[]{};
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
