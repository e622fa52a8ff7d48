package com.telrofen.welcome_sdk.ui.camera.id_validation.base;

import androidx.annotation.Keep;

/**
 * What a capture is of: a side of an ID, a passport, or another document.
 */
@Keep
public enum DocumentType {
    FRONT_ID, BACK_ID, PASSPORT, ADDRESS_STATEMENT, PAYMENT_PROOF, MEDICAL_DOC,
    OTHER_DOCUMENT_1, OTHER_DOCUMENT_2, OTHER_DOCUMENT_3;

    /** Whether the document may also be given as a PDF file: the documents may, IDs and passports not. */
    public boolean isPdfSupported() {
        return this != FRONT_ID && this != BACK_ID && this != PASSPORT;
    }
}
