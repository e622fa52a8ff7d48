package com.obfuscation.strings;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class DigraphState {
    public int index, firstRow, firstColumn, secondRow, secondColumn;
    public char firstChar, secondChar;
}
