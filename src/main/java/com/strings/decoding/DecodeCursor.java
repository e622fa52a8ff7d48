package com.strings.decoding;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class DecodeCursor {
    public int position;
}
