/*
 * Parses a response body into a bean that holds a single flow id. The id is read with getString,
 * so a missing key throws JSONException instead of falling back to a default. Both the key name
 * and the toString prefix come from decode. decode expands a key with CharKeyExpander and XORs
 * each char after the first four with one of those four chars and a position-based term. parse,
 * the getter and toString step class-wide static counters modulo 128.
 */
package com.telrofen.welcome_sdk.data.remote.beans;

import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.Keep;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ResponseAttachFlow {

    private String flowId;

    public ResponseAttachFlow(String flowId) {
        this.flowId = flowId;
    }

    public static com.telrofen.welcome_sdk.data.remote.beans.ResponseAttachFlow parse(okhttp3.ResponseBody body) throws IOException, JSONException {
        final JSONObject jsonObject = new JSONObject(body.string());

        int seed = TextUtils.getOffsetAfter("", 0);
        Object[] flowIdKey = new Object[1];
        decode("", seed, flowIdKey);
        String flowId = jsonObject.getString(((String) flowIdKey[0]).intern());
        com.telrofen.welcome_sdk.data.remote.beans.ResponseAttachFlow flow = new com.telrofen.welcome_sdk.data.remote.beans.ResponseAttachFlow(flowId);
        int step = prevCursor + 65;
        hintCursor = step % 128;
        return flow;
    }

    public String getFlowId() {
        int step = hintCursor + 23;
        prevCursor = step % 128;
        if (step % 2 != 0) {
            int unused = 18 / 0;
        }
        return flowId;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        int seed = MotionEvent.axisFromString("") + 1;
        Object[] prefix = new Object[1];
        decode("", seed, prefix);
        // The output is the decoded prefix, then flowId, then a closing quote and a closing brace.
        String text = builder.append(((String) prefix[0]).intern()).append(flowId).append('\'').append('}').toString();
        int step = hintCursor + 27;
        prevCursor = step % 128;
        return text;
    }

    private static int toggleCursor = 0;
    private static int toggleSeed = 1;
    private static long cipherKey = 6876399469909629260L;
    private static int prevCursor = 0x00;
    private static int hintCursor = 0x01;

    // Decodes an obfuscated string into result[0]; the first four expanded chars act as the key.
    private static void decode(final String encoded, final int seed, final Object[] result) {
        int step = toggleSeed + 25;
        toggleCursor = step % 128;
        if (step % 2 != 0) {
            throw null;
        }

        char[] chars = encoded != null ? encoded.toCharArray() : null;

        com.strings.cipher.CharKeyExpander keyExpander = new com.strings.cipher.CharKeyExpander();

        // cipherKey is XORed with a constant to give the multiplier that decode applies to each
        // position.
        char[] decoded = com.strings.cipher.CharKeyExpander.expand(cipherKey ^ 0x6c03d791772f9238L, chars, seed);

        keyExpander.index = 4;

        step = toggleSeed + 19;
        toggleCursor = step % 128;

        while (true) {
            int index = keyExpander.index;
            if (index >= decoded.length) {
                // The returned string leaves out the four key chars, so expand must return at
                // least four chars.
                result[0x00] = new String(decoded, 4, decoded.length - 4);
                return;
            }

            step = toggleCursor + 9;
            toggleSeed = step % 128;

            int position = keyExpander.offset = index - 4;

            // At index 4 the key slot is 0 and the position is 0, so the multiplier term vanishes
            // and only decoded[0] is XORed in; at index 5 decoded[1] and one times the derived key
            // are XORed in.
            decoded[index] = (char) (int) (decoded[index] ^ decoded[index % 4] ^ position * (cipherKey ^ 0x6c03d791772f9238L));

            index++;
            keyExpander.index = index;
        }

    }

}
