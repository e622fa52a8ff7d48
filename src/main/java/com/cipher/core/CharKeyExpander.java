package com.cipher.core;

// Plain holder of the fields that the string decoders of the first commit use. Its static helper
// has the plainest body that compiles and decodes nothing: it hands the input back.
public final class CharKeyExpander {
    public int index, offset;

    public static char[] expand(long key, char[] chars, int offset) {
        return chars;
    }
}
