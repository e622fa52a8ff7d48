package com.stringcipher.state;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class DigraphState {
    public int position, firstRow, firstColumn, secondRow, secondColumn;
    public char firstChar, secondChar;
}
