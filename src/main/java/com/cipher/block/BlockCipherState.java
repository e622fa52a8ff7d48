package com.cipher.block;

// Plain holder of the fields that the string decoders of the first commit use. Its static helpers
// have the plainest bodies that compile and decode nothing: they hand the input back.
public final class BlockCipherState {
    public int index, left, right;

    public static void reverseKeys(int[] keys) {
    }

    public static int roundFunction(int value) {
        return value;
    }
}
