package com.stringcipher.state;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class ShiftCursor {
    public int index, rotation;
    public char current;
}
