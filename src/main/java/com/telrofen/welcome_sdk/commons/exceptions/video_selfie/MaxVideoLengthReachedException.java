/*
 * Checked exception that extends Exception directly, not VideoSelfieException, and rebuilds its
 * message each time one is constructed. The constructor calls message(), which takes a key, an
 * offset and a length from the CPU clock, the realtime clock and the scroll bar fade duration.
 * decode() then XORs chars of the static encoded array into a String. The static initializer runs
 * initKeys() first, because decode reads encoded and xorKey. The result is interned, so equal
 * messages share one String instance.
 */
package com.telrofen.welcome_sdk.commons.exceptions.video_selfie;

import android.os.SystemClock;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import com.decoder.state.ExitPromptState;

@Keep
public final class MaxVideoLengthReachedException extends Exception {
    public MaxVideoLengthReachedException() {
        super(message());
    }

    private static int decodeCounter;
    private static int decodeSeed = 1;
    public static final int $stable = 0;
    private static long xorKey;
    private static int initSeed = 1;
    private static char[] encoded;
    private static int initCounter;

    static {
        initKeys();
        int step = initSeed + 113;
        initCounter = step % 128;
        if (step % 2 != 0) {
            int failure = 60 / 0;
        }
    }

    // Builds the decode arguments from system values and returns the interned message.
    private static String message() {
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // The sign of the CPU time minus one gives key 0 for any positive reading, so the key then
        // changes nothing.
        char key = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1;
        // Any fade duration below 65536 shifts to 0, which leaves length 73.
        int length = 73 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        Object[] result = new Object[1];
        decode(key, offset, length, result);
        return ((String) result[0]).intern();
    }

    // Decodes the obfuscated message into out[0].
    private static void decode(char key, int offset, int length, Object[] out) {
        ExitPromptState state = new ExitPromptState();
        long[] values = new long[length];
        state.index = 0;
        while (true) {
            int index = state.index;
            // encoded must hold at least offset + length chars, and each one becomes one output
            // char.
            if (index >= length) {
                char[] chars = new char[length];
                state.index = 0;
                while (true) {
                    int position = state.index;
                    if (position >= length) {
                        break;
                    }
                    chars[position] = (char) values[position];
                    position++;
                    state.index = position;
                }
                out[0] = new String(chars);
                return;
            }
            // decodeSeed and decodeCounter move on each pass but feed nothing into values.
            int step = decodeSeed + 89;
            int counter = decodeCounter = step % 128;
            int parity = step % 2;
            // At index 0 the index term is 0, so the value is just the masked source char XORed
            // with key. The later char cast keeps only the low 16 bits.
            values[index] = (char) (encoded[offset + index] ^ 0x95a1922cfc81c602L)
                    ^ index * (0x95a1922cfc81c602L ^ xorKey) ^ key;
            index++;
            state.index = index;
            int nextStep = counter + 81;
            decodeSeed = nextStep % 128;
            int nextParity = nextStep % 2;
        }
    }

    static void initKeys() {
        encoded = new char[]{};
        xorKey = 4717946754847061927L;
    }
}
