package com.telrofen.welcome_sdk.modules;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType;

/**
 * The document capture module: which document (not an ID or passport), and whether its tutorial shows first.
 */
@Keep
public class DocumentScan extends BaseModule {
    private final DocumentType documentType;
    private final boolean showTutorial;

    public DocumentScan(DocumentType documentType, boolean showTutorial) {
        super(Modules.DOCUMENT_CAPTURE);
        this.documentType = documentType;
        this.showTutorial = showTutorial;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public boolean isShowTutorial() {
        return showTutorial;
    }
}
