/*
 * An exception whose message is built when it is constructed, not written as text in the source.
 * The constructor passes the result of buildMessage to the superclass. buildMessage derives a seed
 * from the calling thread's priority and calls decodeLiteral. decodeLiteral rebuilds the
 * characters using the static key. The static initializer calls initKey first, so key is set
 * before any instance can decode its message.
 */
package com.telrofen.welcome_sdk.commons.exceptions.video_selfie;

import androidx.annotation.Keep;

import com.literal.decoder.DecodeState;

@Keep
public final class VideoUploadException extends VideoSelfieException {
    private static int counterB;
    private static int counterA;
    /**
     * Only initKey writes this. decodeLiteral never uses it directly; it always XORs it with the
     * same 64-bit constant first.
     */
    private static long key;
    public static final int $stable = 0;
    private static int flag = 1;
    private static int tempIndex;

    static {
        initKey();
        // With flag at its initial 1, step is 52, so tempIndex becomes 52.
        int step = flag + 51;
        tempIndex = step % 128;
        int parity = step % 2;
        counterB = 1;
    }

    // Decodes an obfuscated string literal and stores the result in results[0].
    private static void decodeLiteral(String encoded, int seed, Object[] results) {
        Object source = encoded;
        int step = counterA + 63;
        counterB = step % 128;
        if (step % 2 == 0) {
            try {
                int trap = 47 / 0;
            } catch (Throwable error) {
                throw error;
            }

            if (encoded != null) {
                source = encoded.toCharArray();
            }
        } else if ((encoded != null ? 21 : 95) != 95) {
            source = encoded.toCharArray();
        }

        char[] chars = (char[]) source;
        DecodeState literal = new DecodeState();
        char[] decoded = DecodeState.prepare(key ^ 0x6c03d791772f9238L, chars, seed);
        // Decoding starts at index 4 because the first four characters act as a repeating mask and
        // are left out of the returned string.
        literal.index = 4;
        while (true) {
            int position = literal.index;

            if ((position < decoded.length ? 0 : 1) != 0) {
                results[0] = new String(decoded, 4, decoded.length - 4);
                return;
            }

            int nextStep = counterB + 39;
            counterA = nextStep % 128;
            int parity = nextStep % 2;
            int offset = literal.offset = position - 4;
            // Each character is XORed with mask slot position % 4 and with its offset times the
            // masked key, cut to 16 bits. For example, at position 6 the offset is 2 and the mask
            // slot is 2.
            decoded[position] = (char) (int) (decoded[position] ^ decoded[position % 4] ^ offset * (key ^ 0x6c03d791772f9238L));
            position++;
            literal.index = position;
        }
    }

    public VideoUploadException() {
        super(buildMessage());
    }

    private static String buildMessage() {
        int priority = android.os.Process.getThreadPriority(0);
        // Android thread priorities run from -20 to 19, so priority + 20 lies in 0..39. Shifting
        // that right by 6 gives 0, which makes seed 1.
        int seed = (priority + 20 >> 6) + 1;
        Object[] results = new Object[1];
        decodeLiteral("", seed, results);
        // intern returns the pooled instance, so repeated constructions share one String object.
        String message = ((String) results[0]).intern();
        return message;
    }

    static void initKey() {
        key = -7802197632033250545L;
    }
}
