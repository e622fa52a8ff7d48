package com.telrofen.welcome_sdk.ui.camera.qr_code;

/**
 * The states of a QR code scan, from the camera's frames to the back end's validation of the code.
 */
public enum QRScanState {
    NOT_OPERATIONAL, PROCESSING_TOO_DARK, PROCESSING_BLURRED, QR_DETECTED,
    QR_VALIDATION_IN_PROGRESS, QR_VALIDATION_COMPLETED, QR_VALIDATION_ERROR, QR_VALIDATION_TOTAL_FAILURE
}
