package com.telrofen.welcome_sdk.commons.utils;

import android.content.Intent;

import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType;

/**
 * The document type that a capture screen is started for.
 */
public final class IntentUtils {
    public static final String EXTRA_DOCUMENT_TYPE = "documentType";

    private IntentUtils() {
    }

    public static DocumentType getDocumentType(Intent intent) {
        return (DocumentType) intent.getSerializableExtra(EXTRA_DOCUMENT_TYPE);
    }
}
