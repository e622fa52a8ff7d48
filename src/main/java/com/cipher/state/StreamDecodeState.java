package com.cipher.state;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class StreamDecodeState {
    public int index;
    public char value;
}
