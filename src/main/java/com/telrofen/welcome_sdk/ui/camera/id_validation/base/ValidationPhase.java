/*
 * Names the capture screen's scan phases and maps a document type to the phase the scan starts in.
 */
package com.telrofen.welcome_sdk.ui.camera.id_validation.base;

/**
 * The side or document that the capture screen scans now.
 */
public enum ValidationPhase {
    SCAN_ID_FRONT, SCAN_PASSPORT, SCAN_ID_BACK, SCAN_DOCUMENT;

    static ValidationPhase of(DocumentType type) {
        switch (type) {
            case FRONT_ID:
                return SCAN_ID_FRONT;
            case BACK_ID:
                return SCAN_ID_BACK;
            case PASSPORT:
                return SCAN_PASSPORT;
            // Any other document type scans as a generic document; a null type throws
            // NullPointerException at the switch.
            default:
                return SCAN_DOCUMENT;
        }
    }
}
