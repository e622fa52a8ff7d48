package com.strings.decoding;

// Plain holder of the fields that the string decoders of the first commit use. Its static helper
// has the plainest body that compiles and decodes nothing: it hands the input back.
public final class XorDecodeState {
    public int position, offset;

    public static char[] prepare(long key, char[] chars, int offset) {
        return chars == null ? new char[0] : chars;
    }
}
