/*
 * Content provider whose onCreate runs as the host process starts: it decodes a log tag and a
 * message, writes them at debug level, hands itself to the SDK's init-from-provider entry point
 * and returns true. The static initializer calls initKeys first, so the key table, mode flags and
 * xorKey that decryptString reads are set before any decode. Each provider method also advances
 * the shared static counters phase and phaseAlt and branches on their parity. insert, query and
 * getType route through private helpers that check the Uri for null and are typed Void, and their
 * results are cast to the framework's return types.
 */
package com.telrofen.welcome_sdk;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.runtime.strings.DecodeState;

import java.io.UnsupportedEncodingException;

/**
 * {@link ContentProvider} that starts SDK initialization when the host process is created.
 * <p>
 * All data operations are no-ops; only {@link #onCreate()} does real work.
 */
@Keep
public final class IncodeWelcomeInitProvider extends ContentProvider {
    public static final int $stable = 0;
    /**
     * Shared counters read and written by each provider method; they stay in 0..127 because every
     * write is either the constant 1 or a value taken modulo 128.
     */
    private static int phase;
    private static int phaseAlt = 1;
    /**
     * Counters advanced only inside decryptString, kept in 0..127 the same way.
     */
    private static int stepIndex;
    private static int stepIndexAlt = 1;

    /**
     * Decode settings written only by initKeys: useDisplayPath selects the byte input, otherwise
     * isIntArrayMode true selects the text input and false the indices array, and xorKey is mixed
     * into the value subtracted from each key.
     */
    private static boolean isIntArrayMode;
    private static int xorKey;
    private static boolean useDisplayPath;
    private static char[] keyChars;
    
    static {
        phaseAlt = 1;
        // Must come before any decryptString call, because decryptString reads these fields
        // directly.
        initKeys();
        int i2 = phase + 11;
        phaseAlt = i2 % 128;
        if ((i2 % 2 == 0 ? '(' : 'Y') != 'Y') {
            int i3 = 79 / 0;
        }
    }

    @Override
    @SuppressLint({"LogNotTimber"})
    public final boolean onCreate() {
        int i2 = phase + 65;
        phaseAlt = i2 % 128;
        int i3 = i2 % 2;
        // KeyEvent.getMaxKeyCode() fits in 16 bits, so the shift yields 0 and the offset is 127.
        int maxKeyCode = 127 - (KeyEvent.getMaxKeyCode() >> 16);
        String str = "";
        Object[] objArr = {str};
        // With useDisplayPath set, only the encoded string and offset matter; the decoded text
        // comes back through objArr[0].
        decryptString((int[]) null, (String) null, maxKeyCode, str, objArr);
        String tag = ((String) objArr[0]).intern();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        // Thread CPU time is never negative, so the comparison yields 1 and this offset is also
        // 127.
        int i4 = 128 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        Object[] objArr2 = {str};
        decryptString((int[]) null, (String) null, i4, str, objArr2);
        String message = ((String) objArr2[0]).intern();
        Log.d(tag, message);
        // Runs only after the tag and message are logged.
        IncodeWelcome.initFromProvider(this);
        int i5 = phaseAlt + 99;
        phase = i5 % 128;
        int i6 = i5 % 2;
        // Returning true tells the framework the provider loaded.
        return true;
    }

    public final Void insertImpl(Uri uri, ContentValues contentValues) {
        int i2 = phase + 123;
        phaseAlt = i2 % 128;
        int i3 = i2 % 2;
        // Kotlin's checkNotNullParameter throws when uri is null, so a null Uri fails before any
        // result is produced.
        Intrinsics.checkNotNullParameter(uri, "");
        int i4 = phase + 33;
        phaseAlt = i4 % 128;
        if ((i4 % 2 == 0 ? '&' : 4) == 4) {
            return null;
        }
        throw null;
    }

    public final Void queryImpl(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        int i2 = phase + 107;
        phaseAlt = i2 % 128;
        if ((i2 % 2 != 0 ? '`' : 'O') != 'O') {
            Intrinsics.checkNotNullParameter(uri, "");
            return null;
        }
        Intrinsics.checkNotNullParameter(uri, "");
        int i4 = 35 / 0;
        return null;
    }

    public final Void resolveType(Uri uri) {
        int i2 = phase + 95;
        phaseAlt = i2 % 128;
        int i3 = i2 % 2;
        if (i3 == 0) {
            Intrinsics.checkNotNullParameter(uri, "");
            throw null;
        }
        Intrinsics.checkNotNullParameter(uri, "");
        int i4 = phaseAlt + 23;
        phase = i4 % 128;
        if ((i4 % 2 != 0 ? '\\' : 17) != '\\') {
            return null;
        }
        throw null;
    }

    @Override
    public final int delete(Uri uri, String str, String[] strArr) {
        int i2 = phase + 69;
        phaseAlt = i2 % 128;
        int i3 = i2 % 2;
        Intrinsics.checkNotNullParameter(uri, "");
        int i4 = phaseAlt + 125;
        phase = i4 % 128;
        int i5 = i4 % 2;
        // Reports zero rows deleted.
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        int i2 = phaseAlt + 77;
        phase = i2 % 128;
        char c2 = (i2 % 2 != 0 ? '`' : 'V') != 'V' ? '\'' : 17;
        Void resolveType = resolveType(uri);
        if (c2 == 17) {
            // The cast goes through Object because Void converts directly to no other type; it
            // succeeds because the only value a Void can hold is null.
            return (String) (Object) resolveType;
        }
        throw null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        int i2 = phaseAlt + 43;
        phase = i2 % 128;
        int i3 = i2 % 2;
        Void insertImpl = insertImpl(uri, contentValues);
        if (i3 != 0) {
            int i4 = 96 / 0;
        }
        // Same route through Object as getType; a null Void becomes a null Uri.
        return (Uri) (Object) insertImpl;
    }

    @Override
    public final Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        int i2 = phaseAlt + 89;
        phase = i2 % 128;
        int i3 = i2 % 2;
        // The Void result becomes a null Cursor by the same double cast.
        Cursor cursor = (Cursor) (Object) queryImpl(uri, strArr, str, strArr2, str2);
        int i4 = phase + 75;
        phaseAlt = i4 % 128;
        if ((i4 % 2 != 0 ? 'U' : 20) == 20) {
            throw null;
        }
        return cursor;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        int i2 = phaseAlt + 109;
        phase = i2 % 128;
        char c2 = '\t';
        if (i2 % 2 != 0) {
            c2 = 30;
        }
        if (c2 != '\t') {
            Intrinsics.checkNotNullParameter(uri, "");
            return 1;
        }
        Intrinsics.checkNotNullParameter(uri, "");
        return 0;
    }

    /**
     * Decodes an obfuscated string and stores the result in {@code out[0]}.
     */
    private static void decryptString(int[] indices, String text, int offset, String encoded, Object[] out) {
        byte[] encodedBytes;
        try {
            // ISO-8859-1 turns each char in 0..255 into one byte, so the byte count matches the
            // string length; a null string leaves encodedBytes null.
            encodedBytes = (encoded != null ? encoded.getBytes("ISO-8859-1") : null);
        } catch (UnsupportedEncodingException e) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's flow
            // check.
            throw sneakyThrow(e);
        }
        // Only the text path uses these chars; null text leaves them null.
        char[] textChars = (text != null ? 'E' : '2') == 'E' ? text.toCharArray() : null;
        DecodeState state = new DecodeState();
        char[] keys = keyChars;
        if (keys != null) {
            int i6 = stepIndex + 11;
            stepIndexAlt = i6 % 128;
            if ((i6 % 2 == 0 ? (char) 1 : (char) 0) != 0) {
                // Works on a copy, so the static keyChars keeps its stored form across calls.
                char[] keysCopy = new char[keys.length];
                for (int i = 1; i < keysCopy.length; i++) {
                    // XOR with the 64-bit constant, then the char cast keeps only the low 16 bits.
                    keysCopy[i] = (char) ((int) (keys[i] ^ 0x6168cde68dc27de5L));
                }
                keys = keysCopy;
            }
            else {
                char[] keysCopy = new char[keys.length];
                for (int i = 0; i < keysCopy.length; i++) {
                    keysCopy[i] = (char) (keys[i] ^ 0x6168cde68dc27de5L);
                }
                keys = keysCopy;
            }
        }
        // xorKey is sign-extended to long for the XOR, and the int cast keeps the low 32 bits.
        int xorKeyInt = (int) (0x6168cde68dc27de5L ^ xorKey);
        if (useDisplayPath) {
            int i8 = stepIndex + 61;
            stepIndexAlt = i8 % 128;
            if ((i8 % 2 == 0 ? 'A' : 21) != 21) {
                state.length = encodedBytes.length;
                state.index = 1;
                char[] displayChars = new char[state.length];
                while (state.index < state.length) {
                    int j6 = stepIndexAlt + 3;
                    stepIndex = j6 % 128;
                    int i9 = j6 % 2;
                    int val = keys[encodedBytes[state.length - 1 - state.index] + offset];
                    displayChars[state.index] = (char) (val - xorKeyInt);
                    state.index++;
                }
                out[0] = new String(displayChars);
                return;
            }
            state.length = encodedBytes.length;
            state.index = 0;
            char[] displayChars = new char[state.length];
            while (state.index < state.length) {
                int j7 = stepIndexAlt + 3;
                stepIndex = j7 % 128;
                int i11 = j7 % 2;
                // Reads the bytes back to front: for a three-byte input, slot 0 takes byte 2 and
                // slot 2 takes byte 0. Java bytes are signed, so a byte above 0x7F adds a negative
                // amount to offset.
                int val = keys[encodedBytes[state.length - 1 - state.index] + offset];
                // Each output char is the key minus xorKeyInt, cut to 16 bits.
                displayChars[state.index] = (char) (val - xorKeyInt);
                state.index++;
            }
            out[0] = new String(displayChars);
            return;
        }
        // Reached only when useDisplayPath is false.
        if ((isIntArrayMode ? 'K' : 'T') != 'K') {
            state.length = indices.length;
            state.index = 0;
            char[] indexChars = new char[state.length];
            while (true) {
                if (!(state.index < state.length)) {
                    out[0] = new String(indexChars);
                    return;
                }
                int j1 = stepIndexAlt + 123;
                stepIndex = j1 % 128;
                int i10 = j1 % 2;
                // Unlike the byte path, this path subtracts offset from each index.
                int val = keys[indices[state.length - 1 - state.index] - offset];
                indexChars[state.index] = (char) (val - xorKeyInt);
                state.index++;
            }
        } else {
            state.length = textChars.length;
            state.index = 0;
            char[] textCharsDecoded = new char[state.length];
            while (state.index < state.length) {
                // Also reversed, with each text char minus offset as the key index.
                int val = keys[textChars[state.length - 1 - state.index] - offset];
                textCharsDecoded[state.index] = (char) (val - xorKeyInt);
                state.index++;
            }
            out[0] = new String(textCharsDecoded);
        }
    }

    static void initKeys() {
        // Sets every field decryptString reads as configuration; the static initializer calls it
        // once at class load.
        keyChars = new char[]{};
        useDisplayPath = true;
        isIntArrayMode = true;
        xorKey = -1916633686;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the exception propagates unchanged; the
        // declared RuntimeException is never actually returned.
        throw (T) thrown;
    }
    
}
