package com.strings.decoder;

// Plain holder of the fields that the string decoders of the first commit use. Its static helpers
// have the plainest bodies that compile and decode nothing.
public final class BlockCipherState {
    public int index, left, right;

    public static void prepare(int[] keys) {
    }

    public static int roundFunction(int value) {
        return value;
    }
}
