package com.strings.decoder;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class DecoderFlags {
    public int index;
}
