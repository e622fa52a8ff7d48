/*
 * Holds one boolean result read from an HTTP response body. parse reads the body as text, parses
 * it as a JSON object and reads a boolean under a key name that decodeString builds at run time.
 * toString joins another run-time string, the flag and a closing brace. decodeString hands its
 * result back through a one-element array, which callers read and intern.
 */
package com.telrofen.welcome_sdk.data.remote.beans;

import android.os.Process;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import com.decoder.state.DecodePosition;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ResponseSuccess {
    private boolean success;

    public ResponseSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The body is read whole by string(), so it can be read only once. JSONException follows if
     * the text is not a JSON object or the key is absent or not a boolean.
     */
    public static ResponseSuccess parse(okhttp3.ResponseBody response) throws IOException, JSONException {
        String responseString = response.string();
        JSONObject jsonObject = new JSONObject(responseString);
        Object[] decoded = new Object[1];
        decodeString("", Process.getGidForName("") + 8, decoded);
        return new ResponseSuccess(
                jsonObject.getBoolean(((String) decoded[0]).intern())
        );
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        Object[] decoded = new Object[1];
        decodeString("", (ViewConfiguration.getPressedStateDuration() >> 16) + 24, decoded);
        // The result is the decoded prefix, then the flag as "true" or "false", then '}'.
        return builder.append(((String) decoded[0]).intern()).append(this.success).append('}').toString();
    }

    // Decodes an obfuscated string literal two chars at a time; the result is stored in out[0].
    private static void decodeString(String str, int length, Object[] out) {
        char[] c = str.toCharArray();
        DecodePosition position = new DecodePosition();
        char[] b = new char[c.length];
        position.index = 0;
        int sum;
        int looping2;
        char[] d = new char[2];
        // Chars are taken in pairs and the index moves by two, so the input length must be even or
        // c[index + 1] runs past the end.
        while (position.index < c.length) {

            d[0] = c[position.index];
            d[1] = c[position.index + 1];
            sum = 58224;
            // Each of the 16 rounds updates d[1] from d[0], then d[0] from the new d[1], and
            // lowers sum by 40503. The char arithmetic wraps modulo 65536, and each key is XORed
            // with the same long mask and cut to a char before use.
            for (looping2 = 0; looping2 < 16; ++looping2) {

                d[1] -= d[0] + sum ^ (d[0] << 4) + (char) (int) (cancelKey ^ 0x107b8f45b324e846L) ^ (d[0] >>> 5) + (char) (int) (limitedQueueKey ^ 0x107b8f45b324e846L);
                d[0] -= d[1] + sum ^ (d[1] << 4) + (char) (int) (displayHintKey ^ 0x107b8f45b324e846L) ^ (d[1] >>> 5) + (char) (int) (expiryCheckDigitKey ^ 0x107b8f45b324e846L);
                sum -= 40503;
            }
            b[position.index] = d[0];
            b[position.index + 1] = d[1];
            position.index += 2;
        }

        // Only the first length chars of the output are kept, so length must not exceed the input
        // length.
        out[0] = new String(b, 0, length);
    }

    /**
     * The four keys are static and non-final, so every call shares them.
     */
    private static char limitedQueueKey = '\u4c44';
    private static char cancelKey = '\u153c';
    private static char displayHintKey = '\uc428';
    private static char expiryCheckDigitKey = '\u03df';
}
