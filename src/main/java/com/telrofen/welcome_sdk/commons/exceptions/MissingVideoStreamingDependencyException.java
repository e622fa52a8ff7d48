/*
 * Defines an unchecked exception whose message is computed each time one is constructed. The
 * static initializer calls initData to set the integer key before any constructor runs. The
 * constructor calls buildMessage, which derives length, offset and rotation from platform values
 * and hands them to decodeMessage. decodeMessage adds the offset to each source char and subtracts
 * the masked key, then rotates and reverses the chars before writing the string into a one-slot
 * array that buildMessage interns.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

import android.os.Process;
import android.view.KeyEvent;

import androidx.annotation.Keep;

import com.stringcipher.state.ShiftCursor;

@Keep
public final class MissingVideoStreamingDependencyException extends RuntimeException {
    private static int stepCounter;
    private static int stepSeed = 1;
    public static final int $stable = 0;
    private static int initSeed;
    private static int zipLevel;
    private static int initCounter;

    static {
        initCounter = 1;
        initData();
        int step = initSeed + 105;
        initCounter = step % 128;
        int parity = step % 2;
    }

    // Shifts each character by the offset and the masked key, then optionally rotates and reverses the result.
    private static void decodeMessage(String encoded, int length, boolean reverse, int offset, int rotation, Object[] result)
    {
        Object source = encoded;
        if (encoded != null) {
            int step = stepSeed + 5;
            stepCounter = step % 128;
            if (step % 2 != 0) {
                encoded.toCharArray();
                throw null;
            }
            source = encoded.toCharArray();
        }
        char[] chars = (char[]) source;
        ShiftCursor cursor = new ShiftCursor();
        // Output length comes from the caller rather than the source; the source must hold at
        // least length chars or indexing throws.
        char[] decoded = new char[length];
        cursor.index = 0;
        while (true) {
            int index = cursor.index;
            if (index >= length) {
                break;
            }
            // The offset is added and the key term subtracted below, both wrapping modulo 65536 on
            // the char store; cursor.current records the source char.
            decoded[index] = (char) ((cursor.current = chars[index]) + offset);
            // zipLevel is sign-extended, XORed with the 64-bit mask and cast to int, so only the
            // mask's low 32 bits take part.
            decoded[index] -= (int) (zipLevel ^ 0x2e34ca02f67ae0e4L);
            index++;
            cursor.index = index;
        }
        if (rotation > 0) {
            int step = stepCounter + 45;
            stepSeed = step % 128;
            int parity = step % 2;
            cursor.rotation = rotation;
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            // Moves the first rotation chars to the end: length 4, rotation 1 turns WXYZ into
            // XYZW.
            System.arraycopy(copy, 0, decoded, length - cursor.rotation, cursor.rotation);
            System.arraycopy(copy, cursor.rotation, decoded, 0, length - cursor.rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            cursor.index = 0;
            while (true) {
                int index = cursor.index;
                if (index >= length) {
                    break;
                }
                // Position i takes decoded[length - 1 - i], reversing the rotated chars.
                reversed[index] = decoded[length - index - 1];
                index++;
                cursor.index = index;
            }
            decoded = reversed;
        }
        result[0] = new String(decoded);
    }

    public MissingVideoStreamingDependencyException() {
        super(buildMessage());
    }

    private static String buildMessage() {
        // The byte cast keeps the low 8 bits of the meta-state mask as a signed value before 195
        // is added.
        int length = (byte) KeyEvent.getModifierMetaStateMask() + 195;
        // myPid() >> 22 is zero for any pid below 4194304, so offset is 214 for such pids.
        int offset = (Process.myPid() >> 22) + 214;
        int rotation = 88 - KeyEvent.keyCodeFromString("");
        Object[] result = new Object[1];
        MissingVideoStreamingDependencyException.decodeMessage("", length, true, offset, rotation, result);
        return ((String) result[0]).intern();
    }

    static void initData()
    {
        // decodeMessage reads this key on every call.
        zipLevel = -159719267;
    }
}
