/*
 * Parses a response body into a bean that holds a validity flag, an error text, a curp string and
 * a map built from the whole JSON object. Each key is produced at run time by decode, which seeds
 * a four-slot mixing generator with a char and an int delta and XORs the generator's output into
 * the encoded text. Fields are read with opt lookups, so missing keys give false or an empty
 * string. parse and the getters step static counters modulo 128 that every instance shares.
 */
package com.telrofen.welcome_sdk.data.remote.beans;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ResponseAddCurpV2 {

    private boolean valid;
    private String error;
    private String curp;
    private Map<String, Object> data;


    public ResponseAddCurpV2(boolean valid, String error, String curp, Map<String, Object> data) {
        this.valid = valid;
        this.error = error;
        this.curp = curp;
        this.data = data;
    }

    public static com.telrofen.welcome_sdk.data.remote.beans.ResponseAddCurpV2 parse(okhttp3.ResponseBody body) throws IOException, JSONException {
        final JSONObject jsonObject = new JSONObject(body.string());

        char validSeed = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        // resolveSize with a zero measure spec, which is the unspecified mode, returns the size 0,
        // so the delta here is 527257101.
        int validDelta = View.resolveSize(0, 0) + 527257101;
        Object[] validKey = new Object[1];
        decode("", validSeed, "\0\0\0\0", "", validDelta, validKey);
        boolean valid = jsonObject.optBoolean(((String) validKey[0]).intern());

        // Any thread id below 4194304 shifts to 0, which gives an error seed of 12112.
        char errorSeed = (char) (12112 - (android.os.Process.myTid() >> 22));
        int errorDelta = (ViewConfiguration.getEdgeSlop() >> 16) - 608061128;
        Object[] errorKey = new Object[1];
        decode("", errorSeed, "\0\0\0\0", "", errorDelta, errorKey);
        String error = jsonObject.optString(((String) errorKey[0]).intern());

        // Any process id below 4194304 shifts to 0, which gives a curp seed of 23983.
        char curpSeed = (char) ((android.os.Process.myPid() >> 22) + 23983);
        int curpDelta = TextUtils.indexOf("", '0', 0, 0) + 1;
        Object[] curpKey = new Object[1];
        decode("", curpSeed, "\0\0\0\0", "", curpDelta, curpKey);
        String curp = jsonObject.optString(((String) curpKey[0]).intern());

        Map<String, Object> data = com.telrofen.welcome_sdk.commons.utils.JsonMapUtils.toMap(jsonObject);
        com.telrofen.welcome_sdk.data.remote.beans.ResponseAddCurpV2 response = new com.telrofen.welcome_sdk.data.remote.beans.ResponseAddCurpV2(valid, error, curp, data);
        int step = prevCursor + 69;
        hintCursor = step % 128;
        return response;
    }

    public String getCurp() {
        int start = prevCursor;
        int step = start + 83;
        hintCursor = step % 128;
        if (step % 2 == 0) {
            int unused = 86 / 0;
        }
        hintCursor = (start + 93) % 128;
        return curp;
    }

    public boolean isValid() {
        int step = prevCursor + 53;
        hintCursor = step % 128;
        if (step % 2 == 0) {
            int unused = 95 / 0;
        }
        return valid;
    }

    public String getError() {
        hintCursor = (prevCursor + 87) % 128;
        prevCursor = (hintCursor + 107) % 128;
        return error;
    }

    public Map<String, Object> getData() {
        int start = prevCursor;
        hintCursor = (start + 5) % 128;
        hintCursor = (start + 29) % 128;
        return data;
    }

    private static int toggleCursor = 0;
    private static int toggleSeed = 1;
    /**
     * cipherMask, cipherChar and cipherKey are each XORed with one shared long constant inside
     * decode, and the three results are folded into every output char.
     */
    private static int cipherMask = 1878946766;
    private static char cipherChar = '\u1aaa';
    private static int prevCursor = 0x00;
    private static int hintCursor = 0x01;
    private static long cipherKey = -3332986128390261810L;

    // Decodes an obfuscated string into result[0] using a four-char mixing state seeded from seedText and keyText.
    private static void decode(final String encoded, final char seed, final String keyText, final String seedText, final int delta, final Object[] result) {
        int base = toggleSeed;
        int step = base + 17;
        toggleCursor = step % 128;

        char[] seedChars = null;
        if (seedText != null) {
            base += 55;
            toggleCursor = base % 128;
            seedChars = seedText.toCharArray();
        }

        char[] keyChars = null;
        if (keyText != null) {
            step = toggleSeed + 45;
            toggleCursor = step % 128;
            keyChars = keyText.toCharArray();
            step = toggleCursor + 53;
            toggleSeed = step % 128;
        }

        char[] encodedChars = null;
        if (encoded != null) {
            step = toggleSeed + 121;
            toggleCursor = step % 128;
            if (step % 2 != 0) {
                encoded.toCharArray();
                throw null;
            }
            encodedChars = encoded.toCharArray();
        }

        com.strings.cipher.CharCipherState2 state = new com.strings.cipher.CharCipherState2();

        // The loop indexes both arrays modulo 4, so seedText and keyText must each supply at least
        // four chars.
        int seedLength = seedChars.length;
        final char[] mixA = new char[seedLength];
        int keyLength = keyChars.length;
        final char[] mixB = new char[keyLength];

        System.arraycopy(seedChars, 0, mixA, 0, seedLength);
        System.arraycopy(keyChars, 0, mixB, 0, keyLength);

        // The seed is XORed into slot 0 of mixA, and only the low 16 bits of delta, kept by the
        // char cast, are added into slot 2 of mixB.
        mixA[0] ^= seed;
        mixB[2] += (char) delta;

        int length = encodedChars.length;
        final char[] decoded = new char[length];
        state.index = 0x00;

        while (true) {
            int index = state.index;
            if (index >= length) {
                break;
            }
            // For index 0, source is 2 and target is 3, so the loop reads mixA[0] and mixB[2] and
            // writes slot 3 of both arrays; index 1 reads mixA[1] and mixB[3] and writes slot 0.
            int source = (index + 2) % 4;
            int target = (index + 3) % 4;
            // The remainder modulo 65535 becomes the new mixA slot, and the quotient of a similar
            // product becomes the new mixB slot.
            char mixed = state.last = (char) ((mixA[index % 4] * 32718 + mixB[source]) % 65535);
            mixB[target] = (char) ((mixA[target] * 32718 + mixB[source]) / 65535);
            mixA[target] = mixed;
            // Each output char is the input char XORed with the freshly written mixA slot and the
            // three derived key values, and the char cast keeps only the low 16 bits.
            decoded[index] = (char) (int) (encodedChars[index] ^ mixA[target] ^ (cipherKey ^ 0xd1bedac66ffe73ceL)
                    ^ (int) (cipherMask ^ 0xd1bedac66ffe73ceL)
                    ^ (char) (int) (cipherChar ^ 0xd1bedac66ffe73ceL));
            index++;
            state.index = index;
        }

        // The caller reads the result from element 0 of the array.
        result[0x00] = new String(decoded);

    }

}
