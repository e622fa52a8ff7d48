package com.telrofen.welcome_sdk.ui.camera.qr_code;

import com.telrofen.welcome_sdk.commons.utils.FaceProcessingUtils;

/**
 * The QR code scan screen, as its presenter drives it.
 */
public interface QRCodeScanView {
    void onScanStateChanged(QRScanState state);

    /** Shows or hides the common issues of a failed scan. */
    void setFailureHintVisible(boolean visible);

    /** Offers (or withdraws) sending the detected code. */
    void setSubmitEnabled(boolean enabled);

    /** Whether the screen takes no frames now. */
    boolean isScanLocked();

    void onFaceProcessingState(FaceProcessingUtils.FaceProcessingState state);

    void closeScreen();

    void cancelScan();
}
