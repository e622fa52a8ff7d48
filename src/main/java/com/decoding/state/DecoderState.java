package com.decoding.state;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class DecoderState {
    public int position, count;
    public char current, previous;
}
