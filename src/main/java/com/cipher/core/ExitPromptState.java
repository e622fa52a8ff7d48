package com.cipher.core;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class ExitPromptState {
    public int index;
}
