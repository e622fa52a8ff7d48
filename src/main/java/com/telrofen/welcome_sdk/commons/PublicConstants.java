/*
 * Exposes three public default-region strings: an emoji, a label and an ISO code. They are built
 * once, when the class loads. The static block first fills the tables through initData. For each
 * constant it then derives the decoder's arguments from platform calls, runs decodeString, which
 * writes its result into a one-element array, and interns the string.
 */
package com.telrofen.welcome_sdk.commons;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.Keep;

import com.decoder.state.DecoderState;

@Keep
public class PublicConstants {
    private static int guardA;
    private static int guardB = 1;
    /**
     * Nothing in this class assigns it, so it stays null and decodeString reads from shortData
     * instead.
     */
    private static byte[] byteData;
    public static final String DEFAULT_REGION_EMOJI;
    public static final String DEFAULT_REGION_ISO_CODE;
    public static final String DEFAULT_REGION_LABEL;
    private static int guardOffset;
    private static int key;
    private static short[] shortData;
    private static int baseChar;
    private static int offset;
    private static int guardIndex;

    static {
        guardIndex = 1;
        // Must run before any decodeString call, because the decoder reads key, shortData,
        // baseChar and offset.
        initData();
        // lastIndexOf on an empty string returns -1, so idx is -565728741.
        int idx = TextUtils.lastIndexOf("", '0') - 565728740;
        // Color.rgb(0, 0, 0) is 0xFF000000, that is -16777216, so adding 16777216 makes base 0.
        short base = (short) (Color.rgb(0, 0, 0) + 16777216);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int charOffset = -516532811 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        int len = (ViewConfiguration.getTouchSlop() >> 8) - 24804;
        float scrollFriction1 = ViewConfiguration.getScrollFriction();
        byte seed = (byte) (1 - (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1));
        Object[] result = new Object[1];
        decodeString(idx, base, charOffset, len, seed, result);
        // decodeString always writes a String into out[0], so the cast cannot fail; interning
        // shares the instance with equal string literals.
        DEFAULT_REGION_EMOJI = ((String) result[0]).intern();

        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int idx1 = -565728740 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        short base1 = (short) View.getDefaultSize(0, 0);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int charOffset1 = -516588096 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        int len1 = (ViewConfiguration.getEdgeSlop() >> 16) - 24800;
        float complexToFloat = TypedValue.complexToFloat(0);
        byte seed1 = (byte) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        Object[] result1 = new Object[1];
        decodeString(idx1, base1, charOffset1, len1, seed1, result1);
        DEFAULT_REGION_LABEL = ((String) result1[0]).intern();

        int idx2 = -565728736 - android.os.Process.getGidForName("");
        short base2 = (short) Drawable.resolveOpacity(0, 0);
        float complexToFloat1 = TypedValue.complexToFloat(0);
        int charOffset2 = (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1) - 516588103;
        int len2 = -24803 - TextUtils.getCapsMode("", 0, 0);
        byte seed2 = (byte) (ViewConfiguration.getWindowTouchSlop() >> 8);
        Object[] result2 = new Object[1];
        decodeString(idx2, base2, charOffset2, len2, seed2, result2);
        DEFAULT_REGION_ISO_CODE = ((String) result2[0]).intern();

        int i2 = guardOffset + 61;
        guardIndex = i2 % 128;
        int i3 = i2 % 2;
    }

    // Decodes one string from the static tables and stores it in out[0].
    private static void decodeString(int idx, short base, int charOffset, int len, byte seed, Object[] out) {
        DecoderState state = new DecoderState();
        StringBuilder sb = new StringBuilder();
        // The stored length is offset by key; only the result -1 sends the decoder to read the
        // real length from a table.
        int length = len + (int) (key ^ 0x27f4af6aced378a0L);
        int readLength;
        if (length == -1) {
            int i3 = guardB + 11;
            guardA = i3 % 128;
            if (i3 % 2 == 0) {
                readLength = 1;
            } else {
                readLength = 0;
            }
        } else {
            readLength = 0;
        }
        // When a length is read, it comes from the entry at offset plus idx, and that entry is
        // later skipped through the extra step below.
        if (readLength != 0) {
            byte[] bArr = byteData;
            if (bArr != null) {
                int count = bArr.length;
                byte[] bArr2 = new byte[count];
                for (int i7 = 0; i7 < count; i7++) {
                    bArr2[i7] = (byte) (int) (bArr[i7] ^ 0x27f4af6aced378a0L);
                }
                bArr = bArr2;
            }
            if (bArr != null) {
                int i8 = guardB + 81;
                guardA = i8 % 128;
                length = (byte) (i8 % 2 != 0
                        ? (byte) (int) (byteData[idx >> (int) (offset - 2879118935067949216L)]
                        % 2879118935067949216L) - (int) (key % 2879118935067949216L)
                        : (byte) (int) (byteData[(int) (offset ^ 0x27f4af6aced378a0L) + idx]
                        ^ 0x27f4af6aced378a0L) + (int) (key ^ 0x27f4af6aced378a0L));
            } else {
                length = (short) ((short) (int) (shortData[(int) (offset ^ 0x27f4af6aced378a0L) + idx]
                        ^ 0x27f4af6aced378a0L) + (int) (key ^ 0x27f4af6aced378a0L));
            }
        }
        // A zero or negative length yields an empty string.
        if (length > 0) {
            // The walk starts at the far end of the string's slice and moves toward lower indices.
            int start = idx + length - 2 + (int) (offset ^ 0x27f4af6aced378a0L);
            int extra;
            if (readLength != 0) {
                int i7 = guardA + 79;
                guardB = i7 % 128;
                int i8 = i7 % 2;
                extra = 1;
            } else {
                extra = 0;
            }
            state.position = start + extra;
            // The first character comes from baseChar and charOffset alone; no table value is read
            // for it.
            sb.append(state.current = (char) ((int) (baseChar ^ 0x27f4af6aced378a0L) + charOffset));
            state.previous = state.current;
            byte[] bArr3 = byteData;
            if (bArr3 != null) {
                int length2 = bArr3.length;
                byte[] bArr4 = new byte[length2];
                for (int i27 = 0; i27 < length2; i27++) {
                    bArr4[i27] = (byte) (int) (bArr3[i27] ^ 0x27f4af6aced378a0L);
                }
                bArr3 = bArr4;
            }
            int fromBytes;
            // The choice of table is made once, before the loop.
            if (bArr3 == null) {
                fromBytes = 0;
            } else {
                int i28 = guardB + 67;
                guardA = i28 % 128;
                int i30 = i28 % 2;
                fromBytes = 1;
            }
            state.index = 1;
            // index starts at 1 because the first character has already been appended, so exactly
            // length characters are produced.
            while (state.index < length) {
                if (fromBytes != 0) {
                    int i32 = guardB + 123;
                    guardA = i32 % 128;
                    int i33 = i32 % 2;
                    // Each character is the previous one plus the masked table value, shifted by
                    // base and XORed with seed, so one wrong entry corrupts every character after
                    // it.
                    byte b5 = (byte) (int) (byteData[state.position--] ^ 0x27f4af6aced378a0L);
                    state.current = (char) (state.previous + ((byte) (b5 + base) ^ seed));
                } else {
                    short s5 = (short) (int) (shortData[state.position--] ^ 0x27f4af6aced378a0L);
                    state.current = (char) (state.previous + ((short) (s5 + base) ^ seed));
                }
                sb.append(state.current);
                state.previous = state.current;
                state.index++;
            }
        }
        // The result goes through an array parameter instead of a return value; callers read
        // out[0].
        out[0] = sb.toString();
    }

    /**
     * Sets every table the decoder needs except byteData; the static block calls it first.
     */
    static void initData() {
        key = -825026490;
        shortData = new short[]{32372, 30891, -30881, -30893, 30883, 30853, 30880, 30891, 30880, 30880, 30880};
        baseChar = -803603928;
        offset = -278188731;
    }
}
