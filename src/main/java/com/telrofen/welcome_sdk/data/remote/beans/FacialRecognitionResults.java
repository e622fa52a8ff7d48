/*
 * Holds the outcome of a facial recognition call: a status pair handed to the base class and a
 * flag telling whether the user already existed. The static parse method reads both from a JSON
 * response and builds an instance through the private constructor. It finds each JSON key by
 * running a stored character block through the private decode routine, and toString gets its label
 * texts the same way. Static counters move forward modulo 128 on each call, and their parity picks
 * which return path runs.
 */
package com.telrofen.welcome_sdk.data.remote.beans;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.Keep;
import androidx.core.util.Pair;

import com.telrofen.welcome_sdk.commons.utils.ResultsStatusParser;
import com.obfuscation.strings.DecodeState;

import org.json.JSONObject;

/**
 * Facial recognition results
 */
@Keep
public class FacialRecognitionResults extends BaseResults {
    /**
     * Kept in the range 0 to 127 by decode, which sets it from decodeFlowSeed on each call and
     * each block.
     */
    private static int decodeFlowState;
    private static int decodeFlowSeed = 1;
    /**
     * The four key chars are XORed with a 64-bit constant and cast to char, so only the low 16
     * bits of each result reach the rounds.
     */
    private static char key2 = '\u3061';
    private static int flowState;
    private static char key1 = '\uf6c1';
    private static char key3 = '\u139f';
    private static char key0 = '\uc400';
    /**
     * Shared by parse, isExistingUser and toString; toString writes it back from flowState modulo
     * 128.
     */
    private static int flowSeed = 1;
    private boolean mExistingUser;

    private FacialRecognitionResults(Pair<String, ResultsStatus> status,
                                     boolean existingUser) {
        super(status);
        mExistingUser = existingUser;
    }

    /**
     * Decodes an encrypted string block by block (16 rounds per two-char block)
     * and stores the first {@code length} chars in {@code out[0]}.
     */
    private static void decode(String encoded, int length, Object[] out) {
        // A non-null input becomes a char array that is read two chars at a time, so its length is
        // expected to be even.
        char[] input = (char[]) ((encoded != null ? 87 : 81) != 87 ? encoded : encoded.toCharArray());
        DecodeState state = new DecodeState();
        char[] output = new char[input.length];
        state.position = 0;
        char[] block = new char[2];
        int flow = decodeFlowSeed + 31;
        decodeFlowState = flow % 128;
        int flowParity = flow % 2;
        while (true) {
            int pos = state.position;
            if (pos >= input.length) {
                break;
            }
            block[0] = input[pos];
            pos++;
            block[1] = input[pos];
            // Each block starts from the same sum, so blocks decode independently of one another.
            int sum = 58224;
            int roundFlow = decodeFlowSeed + 81;
            decodeFlowState = roundFlow % 128;
            int roundFlowParity = roundFlow % 2;
            // Each of the 16 rounds updates block[1] from block[0] using key0 and key1, then
            // block[0] from the new block[1] using key2 and key3, then lowers sum by 40503. Char
            // arithmetic wraps modulo 65536.
            for (int round = 0; (round < 16 ? 1 : 0) == 1; round++) {
                block[1] -= block[0] + sum ^ (block[0] << 4) + (char) (int) (key0 ^ 0x107b8f45b324e846L)
                        ^ (block[0] >>> 5) + (char) (int) (key1 ^ 0x107b8f45b324e846L);
                block[0] -= block[1] + sum ^ (block[1] << 4) + (char) (int) (key2 ^ 0x107b8f45b324e846L)
                        ^ (block[1] >>> 5) + (char) (int) (key3 ^ 0x107b8f45b324e846L);
                sum -= 40503;
            }
            int writePos = state.position;
            output[writePos] = block[0];
            output[writePos + 1] = block[1];
            state.position = writePos + 2;
        }
        // Only the first length chars are kept, so callers choose how much of the decoded buffer
        // becomes the string.
        out[0] = new String(output, 0, length);
    }

    public static FacialRecognitionResults parse(JSONObject jsonResponse) {
        // For a slop value below 256 the shift yields 0, which gives a length of 7.
        int statusKeyLength = (ViewConfiguration.getWindowTouchSlop() >> 8) + 7;
        Object[] statusKeyOut = new Object[1];
        decode("", statusKeyLength, statusKeyOut);
        String statusKey = ((String) statusKeyOut[0]).intern();
        JSONObject statusObj = jsonResponse.optJSONObject(statusKey);
        Pair<String, ResultsStatus> status;
        // A non-null status object yields 2, which differs from 26, so statuses are parsed;
        // otherwise the status stays null.
        if ((statusObj != null ? 2 : 26) != 26) {
            int flow = flowSeed + 39;
            flowState = flow % 128;
            if ((flow % 2 != 0 ? 21 : 60) != 60) {
                ResultsStatusParser.parseStatuses(statusObj);
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            status = ResultsStatusParser.parseStatuses(statusObj);
        } else {
            status = null;
        }

        // getAbsoluteGravity(0, 0) returns 0, so the key length is 12.
        int existingUserKeyLength = 12 - Gravity.getAbsoluteGravity(0, 0);
        Object[] existingUserKeyOut = new Object[1];
        decode("", existingUserKeyLength, existingUserKeyOut);
        String existingUserKey = ((String) existingUserKeyOut[0]).intern();
        // optBoolean gives false when the key is absent, so a missing field reads as a new user.
        boolean hasBeenOnboarded = jsonResponse.optBoolean(existingUserKey);

        FacialRecognitionResults results =
            new FacialRecognitionResults(status, hasBeenOnboarded);
        int flow = flowSeed + 25;
        flowState = flow % 128;
        // An even counter value returns the built result.
        if (flow % 2 == 0) {
            return results;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Existing user
     *
     * @return user existing or not
     */
    public boolean isExistingUser() {
        int seed = FacialRecognitionResults.flowSeed;
        int flow = seed + 121;
        flowState = flow % 128;
        int flowParity = flow % 2;
        boolean existingUser = this.mExistingUser;
        int returnFlow = seed + 63;
        flowState = returnFlow % 128;
        // An even returnFlow gives 1, which returns the stored flag.
        if ((returnFlow % 2 != 0 ? 0 : 1) == 1) {
            return existingUser;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        float length = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0, so the sign term is 0 and the length is 39.
        int existingUserKeyLength = 39 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        Object[] existingUserKeyOut = new Object[1];
        decode("", existingUserKeyLength, existingUserKeyOut);
        String existingUserKey = ((String) existingUserKeyOut[0]).intern();
        StringBuilder withExistingUser = result.append(existingUserKey)
            .append((mExistingUser));

        // A packed position of 0 has type 0, so the length is 16.
        int overallScoreKeyLength = 16 - ExpandableListView.getPackedPositionType(0L);
        Object[] overallScoreKeyOut = new Object[1];
        decode("", overallScoreKeyLength, overallScoreKeyOut);
        String overallScoreKey = ((String) overallScoreKeyOut[0]).intern();
        // The result is label text, the flag, label text, the inherited overall score, and a
        // closing brace.
        String text = withExistingUser.append(overallScoreKey)
            .append(getOverallScore())
            .append('}')
            .toString();

        int flow = flowState + 1;
        flowSeed = flow % 128;
        int flowParity = flow % 2;
        return text;
    }
}
