package com.strings.decoder;

// Its static helper has the plainest body that compiles and decodes nothing: it hands the input back.
public final class KeyExpander {
    public static char[] expand(long key, char[] chars, int offset) {
        return chars;
    }
}
