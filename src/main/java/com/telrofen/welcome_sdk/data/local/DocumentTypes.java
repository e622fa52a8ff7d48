package com.telrofen.welcome_sdk.data.local;

/** The kinds of identity document, as the ID data names them. */
public enum DocumentTypes {
    ID("id"),
    PASSPORT("passport");

    public final String value;

    DocumentTypes(String value) {
        this.value = value;
    }
}
