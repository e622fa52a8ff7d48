package com.strings.cipher;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing.
public final class DigraphState {
    public int index, firstRow, firstColumn, secondRow, secondColumn, firstCol, secondCol;
    public char first, second;
}
