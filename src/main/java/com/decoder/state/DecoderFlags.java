package com.decoder.state;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class DecoderFlags {
    public int position, count;
    public char current, previous;
}
