/*
 * Checked exception under VideoSelfieException whose message is decoded on every construction. It
 * uses the same digraph scheme as SelfieNotMatchedException, without that class's parity gate
 * around the whole body. message() picks a length and a shift, and decode() unmasks the static
 * table and reads it as a grid whose width comes from tableKey. decode() then maps each char pair
 * by row and column moves, handles an odd last char and equal pairs apart, and XORs every char
 * with 0x359a. The static initializer runs initKeys(), so table and tableKey are set before the
 * first decode.
 */
package com.telrofen.welcome_sdk.commons.exceptions.video_selfie;

import android.text.AndroidCharacter;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.decoder.state.DigraphState;

@Keep
public final class UnknownException extends VideoSelfieException {
    public UnknownException() {
        super(message());
    }

    private static int decodeCounter;
    private static int decodeSeed = 1;
    public static final int $stable = 0;
    private static int initSeed;
    private static char[] table;
    private static char tableKey;
    private static int initCounter;

    static {
        initCounter = 1;
        initKeys();
        int step = initSeed + 101;
        initCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    // Builds the decode arguments from system values and returns the interned message.
    private static String message() {
        int length = TextUtils.indexOf("", "", 0) + 45;
        // '0' (48) has no mirror image, so getMirror returns it unchanged and shift is 88.
        byte shift = (byte) (AndroidCharacter.getMirror('0') + 40);
        Object[] result = new Object[1];
        decode(length, "",
                shift, result);
        return ((String) result[0]).intern();
    }

    // Decodes the obfuscated message into out[0] using a digraph substitution table.
    private static void decode(int length, String encoded, byte shift, Object[] out) {
        Object source = encoded;
        if (encoded != null) {
            source = encoded.toCharArray();
        }
        char[] chars = (char[]) source;
        DigraphState state = new DigraphState();
        char[] charTable = table;
        if (charTable != null) {
            int tableLength = charTable.length;
            char[] decodedTable = new char[tableLength];
            for (int i = 0; i < tableLength; i++) {
                // The cast keeps only the low 16 bits, so each table entry is XORed with 0x9126.
                decodedTable[i] = (char) (charTable[i] ^ 0x5000990411c79126L);
            }
            charTable = decodedTable;
        }
        // 0x9126 ^ 0x9123 gives width 5, so each table index is row * 5 + column.
        char width = (char) (0x5000990411c79126L ^ tableKey);
        char[] decoded = new char[length];
        int pairLength;
        // An even length is all pairs. An odd length sets its last char apart and decodes it by
        // subtracting shift, so the pair loop never reads past chars[length - 1].
        if (length % 2 == 0) {
            pairLength = length;
        } else {
            int step = decodeCounter + 37;
            decodeSeed = step % 128;
            int parity = step % 2;
            pairLength = length - 1;
            decoded[pairLength] = (char) (chars[pairLength] - shift);
        }
        // Lengths 0 and 1 hold no pair, so the loop is skipped.
        if (pairLength > 1) {
            state.index = 0;
            while (true) {
                int index = state.index;
                if (index >= pairLength) {
                    break;
                }
                char first = chars[index];
                state.first = first;
                char second = chars[index + 1];
                state.second = second;
                // Equal chars share a row and a column, so the grid rules could not tell them
                // apart. They are handled here instead.
                if (first == second) {
                    int step = decodeSeed + 95;
                    decodeCounter = step % 128;
                    if (step % 2 != 0) {
                        decoded[index] = (char) (first << shift);
                        decoded[index + 1] = (char) (second / shift);
                    } else {
                        decoded[index] = (char) (first - shift);
                        decoded[index + 1] = (char) (second - shift);
                    }
                } else {
                    int firstRow = first / width;
                    state.firstRow = firstRow;
                    int firstColumn = first % width;
                    state.firstColumn = firstColumn;
                    int secondRow = second / width;
                    state.secondRow = secondRow;
                    int secondColumn = second % width;
                    state.secondColumn = secondColumn;
                    // Same column: both chars move up one row with wraparound. With width 5, chars
                    // 3 and 18 are both in column 3, rows 0 and 3, so they become table[23] and
                    // table[13].
                    if (firstColumn == secondColumn) {
                        int shiftedFirstRow = state.firstRow = (firstRow + width - 1) % width;
                        int shiftedSecondRow = state.secondRow = (secondRow + width - 1) % width;
                        decoded[index] = charTable[shiftedFirstRow * width + firstColumn];
                        decoded[index + 1] = charTable[shiftedSecondRow * width + secondColumn];
                    } else if (firstRow != secondRow) {
                        decoded[index] = charTable[firstRow * width + secondColumn];
                        decoded[index + 1] = charTable[secondRow * width + firstColumn];
                    } else {
                        // Same row: both chars move one column left, and column 0 wraps to 4.
                        int shiftedFirstColumn = state.firstColumn = (firstColumn + width - 1) % width;
                        int shiftedSecondColumn = state.secondColumn = (secondColumn + width - 1) % width;
                        decoded[index] = charTable[firstRow * width + shiftedFirstColumn];
                        decoded[index + 1] = charTable[secondRow * width + shiftedSecondColumn];
                    }
                }
                index += 2;
                state.index = index;
            }
        }
        for (int i = 0; i < length; i++) {
            // This XOR runs after the grid step on every char, the odd last one included.
            decoded[i] ^= 0x359a;
        }
        out[0] = new String(decoded);
    }

    static void initKeys() {
        tableKey = '\u9123';
        table = new char[]{};
    }
}
