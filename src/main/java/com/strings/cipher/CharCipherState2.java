package com.strings.cipher;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class CharCipherState2 {
    public int index;
    public char last, current;
}
