package com.codec.state;

// Plain holder of the fields that the string decoders of the first commit use. Its static helpers
// have the plainest bodies that compile and decode nothing: they hand the input back.
public final class IndexedDecodeState {
    public int index, offset;

    public static char[] expand(long key, char[] chars, int offset) {
        return chars;
    }
}
