/*
 * Turns an HTTP response body into a bean that holds a validity flag, an error text, a curp string
 * and a map built from the whole JSON object. parse reads the body once and builds each JSON key
 * at run time with the private decode helper. It then reads the fields with opt lookups, so a
 * missing key gives false or an empty string instead of an exception. parse, the getters and
 * decode all step static counter fields that belong to the class rather than to any one instance,
 * and nothing synchronizes them.
 */
package com.telrofen.welcome_sdk.data.remote.beans;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ResponseAddCurp {

    private boolean valid;
    private String error;
    private String curp;
    private Map<String, Object> data;


    public ResponseAddCurp(boolean valid, String error, String curp, Map<String, Object> data) {
        this.valid = valid;
        this.error = error;
        this.curp = curp;
        this.data = data;
    }

    public static com.telrofen.welcome_sdk.data.remote.beans.ResponseAddCurp parse(okhttp3.ResponseBody body) throws IOException, JSONException {
        // string() consumes the OkHttp body, so this must be the only read of it and parse cannot
        // be called twice on the same body.
        final JSONObject jsonObject = new JSONObject(body.string());

        // The decode parameters are derived from platform values, for example a double-tap timeout
        // below 65536 ms shifts to 0, which gives a key length of 7.
        int validLength = 7 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        // This takes the sign of the zoom timeout, so a positive timeout gives an offset of 295
        // and a zero timeout gives 296.
        int validOffset = 296 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        int validRotation = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 4;
        Object[] validKey = new Object[1];
        decode("", validLength, false, validOffset, validRotation, validKey);
        // intern returns the pooled copy of the decoded key, and optBoolean yields false when the
        // key is absent.
        boolean valid = jsonObject.optBoolean(((String) validKey[0]).intern());

        // combineMeasuredStates(0, 0) is 0, so the error key length is 5.
        int errorLength = 5 - View.combineMeasuredStates(0, 0);
        int errorOffset = 297 - TextUtils.indexOf("", "", 0);
        int errorRotation = 1 - KeyEvent.keyCodeFromString("");
        Object[] errorKey = new Object[1];
        // Only the error key passes reverse as true, so only its decoded buffer is flipped after
        // rotation.
        decode("", errorLength, true, errorOffset, errorRotation, errorKey);
        String error = jsonObject.optString(((String) errorKey[0]).intern());

        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        // The sign of the packed position sets the curp key length to 2, 3 or 4.
        int curpLength = 3 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        int curpOffset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 297;
        // Color.green(0) is 0, so the rotation is 1.
        int curpRotation = 1 - Color.green(0);
        Object[] curpKey = new Object[1];
        decode("", curpLength, false, curpOffset, curpRotation, curpKey);
        String curp = jsonObject.optString(((String) curpKey[0]).intern());

        Map<String, Object> data = com.telrofen.welcome_sdk.commons.utils.JsonMapUtils.toMap(jsonObject);
        com.telrofen.welcome_sdk.data.remote.beans.ResponseAddCurp response = new com.telrofen.welcome_sdk.data.remote.beans.ResponseAddCurp(valid, error, curp, data);
        int step = prevCursor + 21;
        hintCursor = step % 128;
        if (step % 2 != 0) {
            return response;
        }
        throw null;
    }

    public String getCurp() {
        int step = prevCursor + 49;
        hintCursor = step % 128;
        if (step % 2 == 0) {
            int unused = 33 / 0;
        }
        return curp;
    }

    public boolean isValid() {
        int start = prevCursor;
        hintCursor = (start + 19) % 128;
        int step = start + 29;
        hintCursor = step % 128;
        if (step % 2 != 0) {
            return valid;
        }
        throw null;
    }

    public String getError() {
        int start = prevCursor;
        hintCursor = (start + 87) % 128;
        int step = start + 41;
        hintCursor = step % 128;
        if (step % 2 != 0) {
            return error;
        }
        throw null;
    }

    public Map<String, Object> getData() {
        int step = hintCursor + 7;
        prevCursor = step % 128;
        if (step % 2 != 0) {
            int unused = 81 / 0;
        }
        return data;
    }

    /**
     * These counters are shared by every method in the class, and each update wraps them into
     * 0..127 with % 128.
     */
    private static int toggleCursor = 0;
    private static int toggleSeed = 1;
    private static int prevCursor = 0x00;
    private static int hintCursor = 0x01;
    /**
     * decode XORs this key with a long constant and casts the result to int to get the amount it
     * subtracts from each char.
     */
    private static int cipherKey = -159719329;

    // Decodes an obfuscated string into result[0]: shifts each char, optionally rotates and reverses the buffer.
    private static void decode(final String encoded, final int length, final boolean reverse, final int offset, final int rotation, final Object[] result) {
        int step = toggleSeed + 93;
        int cursor = step % 128;
        toggleCursor = cursor;
        if (step % 2 != 0) {
            int unused = 90 / 0;
        }

        // chars is indexed up to length - 1, so length must not exceed the encoded text's length.
        char[] chars = null;
        if (encoded != null) {
            cursor += 39;
            toggleSeed = cursor % 128;
            chars = encoded.toCharArray();
        }

        com.strings.cipher.CharCipherState state = new com.strings.cipher.CharCipherState();
        char[] decoded = new char[length];
        state.index = 0;

        step = toggleCursor + 13;
        toggleSeed = step % 128;

        while (true) {
            int index = state.index;
            if (index >= length) {
                break;
            }
            step = toggleCursor + 87;
            toggleSeed = step % 128;
            // Each output char is the input char plus offset minus the derived key, and state.last
            // keeps the raw input char.
            decoded[index] = (char) ((state.last = chars[index]) + offset);
            decoded[index] -= (int) (cipherKey ^ 0x2e34ca02f67ae0e4L);
            index++;
            state.index = index;
        }

        // This rotates the buffer left by rotation chars, so "abcde" rotated by 2 first fills
        // positions 3..4 with "ab", then positions 0..2 with "cde", giving "cdeab"; rotation must
        // not exceed length.
        if (rotation > 0) {
            state.shift = rotation;
            final char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            int shift = state.shift;
            System.arraycopy(copy, 0, decoded, length - shift, shift);
            shift = state.shift;
            System.arraycopy(copy, shift, decoded, 0, length - shift);
            step = toggleCursor + 73;
            toggleSeed = step % 128;
        }

        if (reverse) {
            step = toggleSeed + 29;
            toggleCursor = step % 128;
            final char[] reversed = new char[length];
            state.index = step % 2 != 0 ? 1 : 0;
            while (true) {
                int index = state.index;
                if (index >= length) {
                    step = toggleSeed + 117;
                    toggleCursor = step % 128;
                    decoded = reversed;
                    break;
                }
                // Each char is mirrored around the centre, so "abc" becomes "cba".
                reversed[index] = decoded[length - index - 1];
                index++;
                state.index = index;
            }
        }

        // The result is returned through element 0 of the caller's array, and the caller casts it
        // back to String.
        result[0x00] = new String(decoded);

    }

}
