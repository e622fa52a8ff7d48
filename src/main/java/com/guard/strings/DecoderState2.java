package com.guard.strings;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class DecoderState2 {
    public int key, position;
}
