package com.strings.cipher;

// Plain holder of the fields that the string decoders of the first commit use. It decodes nothing. Its users spell the column
// fields two ways (firstCol, firstColumn): both are here.
public final class DigraphState {
    public int index, firstRow, firstCol, firstColumn, secondRow, secondCol, secondColumn;
    public char first, second;
}
