package com.cipher.core;

// Plain holder of the fields that the string decoders of the first commit use. Its static helpers
// have the plainest bodies that compile and decode nothing: the keys stay as they are, a round gives
// its input back.
public final class BlockCipherState {
    public int index, left, right;

    public static void swapKeyOrder(int[] keys) {
    }

    public static int roundFunction(int value) {
        return value;
    }
}
