package com.strings.cipher;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class CharCipherState {
    public int index, shift;
    public char last;
}
