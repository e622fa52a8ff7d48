/*
 * Checked exception under VideoSelfieException whose message comes from a digraph substitution
 * decode run on every construction. message() takes length and shift from ViewConfiguration and
 * AudioTrack. decode() XORs the static table with a fixed mask and derives the grid width from
 * tableKey. It then walks the source two chars at a time, maps each pair through row and column
 * moves in the table, and XORs every result char with 0x359a. Whether the decode body runs depends
 * on decodeSeed parity, which each call changes. initKeys() in the static initializer must fill
 * table and tableKey first.
 */
package com.telrofen.welcome_sdk.commons.exceptions.video_selfie;

import android.media.AudioTrack;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import com.decoder.state.DigraphState;

@Keep
public final class SelfieNotMatchedException extends VideoSelfieException {
    public SelfieNotMatchedException() {
        super(message());
    }

    private static int decodeCounter;
    private static int decodeSeed = 1;
    public static final int $stable = 0;
    private static char tableKey;
    private static char[] table;
    private static int initSeed;
    private static int initCounter;

    static {
        initCounter = 1;
        initKeys();
        int step = initSeed + 49;
        initCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    // Builds the decode arguments from system values and returns the interned message.
    private static String message() {
        // A touch slop below 256 shifts to 0, which gives length 92.
        int length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 92;
        float maxVolume = AudioTrack.getMaxVolume();
        // AudioTrack.getMaxVolume() is positive, so the sign term is 1 and shift is 17.
        byte shift = (byte) (18 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
        Object[] result = new Object[1];
        decode(length, "",
                shift, result);
        return ((String) result[0]).intern();
    }

    // Decodes the obfuscated message into out[0] using a digraph substitution table.
    private static void decode(int length, String encoded, byte shift, Object[] out) {
        // The body runs only when decodeSeed + 89 is even. decodeSeed starts at 1, so the first
        // call sees 90 and goes ahead.
        int step = decodeSeed + 89;
        int counter = step % 128;
        decodeCounter = counter;
        if (step % 2 == 0) {
            Object source;
            if (encoded != null) {
                counter += 75;
                decodeSeed = counter % 128;
                int parity = counter % 2;
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            DigraphState state = new DigraphState();
            char[] charTable = table;
            if (charTable != null) {
                int tableStep = decodeCounter + 71;
                decodeSeed = tableStep % 128;
                int tableLength;
                char[] decodedTable;
                int start;
                if (tableStep % 2 == 0) {
                    tableLength = charTable.length;
                    decodedTable = new char[tableLength];
                    start = 1;
                } else {
                    tableLength = charTable.length;
                    decodedTable = new char[tableLength];
                    start = 0;
                }
                for (; start < tableLength; start++) {
                    // The cast keeps only the low 16 bits, so each entry is XORed with 0x9126.
                    decodedTable[start] = (char) (charTable[start] ^ 0x5000990411c79126L);
                }
                charTable = decodedTable;
            }
            // The same mask on tableKey gives 0x9126 ^ 0x9123 = 5. The table is read as a 5 by 5
            // grid with index row * 5 + column.
            char width = (char) (0x5000990411c79126L ^ tableKey);
            char[] decoded = new char[length];
            int pairLength;
            // An odd length leaves a last char with no partner. That char is only reduced by
            // shift, and the pair loop stops before it.
            if (length % 2 != 0) {
                pairLength = length - 1;
                decoded[pairLength] = (char) (chars[pairLength] - shift);
            } else {
                pairLength = length;
            }
            // Lengths 0 and 1 hold no pair, so the loop is skipped.
            if (pairLength > 1) {
                state.index = 0;
                while (true) {
                    int index = state.index;
                    if (index >= pairLength) {
                        break;
                    }
                    int pairStep = decodeCounter + 3;
                    int pairCounter = pairStep % 128;
                    decodeSeed = pairCounter;
                    // Equal chars have the same row and column, so the grid rules below could not
                    // move them apart. Such a pair is only reduced by shift.
                    if (pairStep % 2 == 0 ? (state.first = chars[index]) == (state.second = chars[index])
                            : (state.first = chars[index]) == (state.second = chars[index + 1])) {
                        decoded[index] = (char) (state.first - shift);
                        decoded[index + 1] = (char) (state.second - shift);
                    } else {
                        char first = state.first;
                        int firstRow = first / width;
                        state.firstRow = firstRow;
                        int firstColumn = first % width;
                        state.firstColumn = firstColumn;
                        char second = state.second;
                        int secondRow = second / width;
                        state.secondRow = secondRow;
                        int secondColumn = second % width;
                        state.secondColumn = secondColumn;
                        // Same column: each char moves up one row, and row 0 wraps to row 4. With
                        // width 5, 7 is row 1 column 2 and 12 is row 2 column 2, so they become
                        // table[2] and table[7].
                        if (firstColumn == secondColumn) {
                            pairCounter += 51;
                            decodeCounter = pairCounter % 128;
                            int parity = pairCounter % 2;
                            int shiftedFirstRow = state.firstRow = (firstRow + width - 1) % width;
                            int shiftedSecondRow = state.secondRow = (secondRow + width - 1) % width;
                            decoded[index] = charTable[shiftedFirstRow * width + firstColumn];
                            decoded[index + 1] = charTable[shiftedSecondRow * width + secondColumn];
                        } else if (firstRow == secondRow) {
                            pairCounter += 51;
                            decodeCounter = pairCounter % 128;
                            int parity = pairCounter % 2;
                            int shiftedFirstColumn = state.firstColumn = (firstColumn + width - 1) % width;
                            int shiftedSecondColumn = state.secondColumn = (secondColumn + width - 1) % width;
                            decoded[index] = charTable[firstRow * width + shiftedFirstColumn];
                            decoded[index + 1] = charTable[secondRow * width + shiftedSecondColumn];
                        } else {
                            // Different row and column: each char keeps its own row and takes the
                            // other's column, the opposite corners of their rectangle.
                            decoded[index] = charTable[firstRow * width + secondColumn];
                            decoded[index + 1] = charTable[secondRow * width + firstColumn];
                        }
                    }
                    index += 2;
                    state.index = index;
                }
            }
            for (int i = 0; i < length; i++) {
                // This XOR also covers the odd trailing char, so every output char passes through
                // it.
                decoded[i] ^= 0x359a;
            }
            out[0] = new String(decoded);
            return;
        }
        throw null;
    }

    static void initKeys() {
        tableKey = '\u9123';
        table = new char[]{};
    }
}
