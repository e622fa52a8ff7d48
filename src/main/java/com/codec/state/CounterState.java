package com.codec.state;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class CounterState {
    public int index;
}
