/*
 * Holds a confidence score read from an HTTP response body. parse reads the body as text and
 * parses it as JSON. It tests for one key, then reads a double under a second key, and both names
 * come from decodeStringWithKey. If the first key is absent, the score is -1.0. toString prints a
 * decoded prefix, the score and '}'. decodeStringWithKey takes a start key, an offset and a
 * length, which callers compute from platform calls, and returns its string in out[0].
 */
package com.telrofen.welcome_sdk.data.remote.beans;

import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.Keep;

import com.decoder.state.ExitPromptState;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ResponseVerifyFace {
    private double confidence;

    public ResponseVerifyFace(double confidence) {
        this.confidence = confidence;
    }

    public static ResponseVerifyFace parse(okhttp3.ResponseBody response) throws IOException, JSONException {
        String responseString = response.string();
        JSONObject jsonObject = new JSONObject(responseString);
        char hasKeyStart = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int hasKeyOffset = 32 - Drawable.resolveOpacity(0, 0);
        float maxVolume = AudioTrack.getMaxVolume();
        // The comparison gives 1, 0 or -1 by the sign of maxVolume, so the length is 10, 11 or 12.
        // For example, a positive volume gives 11 - 1 = 10.
        int hasKeyLength = 11 - (maxVolume > 0.0F ? 1 : (maxVolume == 0.0F ? 0 : -1));
        Object[] hasKey = new Object[1];
        decodeStringWithKey(hasKeyStart, hasKeyOffset, hasKeyLength, hasKey);
        double confidence;
        // has() guards only the first name. The double is read under the second name, so getDouble
        // throws JSONException if that one is missing.
        if (jsonObject.has(((String) hasKey[0]).intern())) {
            Object[] valueKey = new Object[1];
            decodeStringWithKey((char) View.MeasureSpec.makeMeasureSpec(0, 0), 32 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), 9 - TextUtils.lastIndexOf("", '0', 0), valueKey);
            confidence = jsonObject.getDouble(((String) valueKey[0]).intern());
        } else {
            // -1.0 stands for a response without the score.
            confidence = -1.0;
        }
        return new ResponseVerifyFace(confidence);
    }

    public double getConfidence() {
        return confidence;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        Object[] decoded = new Object[1];
        decodeStringWithKey((char) (TextUtils.indexOf("", "", 0) + 42562), ViewConfiguration.getMaximumDrawingCacheSize() >> 24, ExpandableListView.getPackedPositionGroup(0L) + 32, decoded);
        return builder.append(((String) decoded[0]).intern()).append(this.confidence).append('}').toString();
    }

    // Decodes an obfuscated string literal from dataChars; the result is stored in out[0].
    private static void decodeStringWithKey(char startKey4, int startPosition, int maxLen, Object[] out) {
        ExitPromptState state = new ExitPromptState();
        long[] tmpInts = new long[maxLen];
        state.index = 0;

        // Each slot is the source char XORed with the mask, then with index * (mask ^ dataKey),
        // then with startKey4. startPosition + maxLen must stay within dataChars.
        while (state.index < maxLen) {
            tmpInts[state.index] = (char) (int) (dataChars[startPosition + state.index] ^ 0x95a1922cfc81c602L)
                    ^ state.index * (0x95a1922cfc81c602L ^ dataKey) ^ startKey4;
            state.index++;
        }

        char[] substringChars = new char[maxLen];
        state.index = 0;
        while (state.index < maxLen) {
            // The char cast keeps only the low 16 bits of each long.
            substringChars[state.index] = (char) (int) tmpInts[state.index];
            state.index++;
        }

        out[0] = new String(substringChars);
    }

    /**
     * dataKey and dataChars are static and shared by every call.
     */
    private static long dataKey = 5961460844620538602L;
    private static char[] dataChars = {};
}
