package com.telrofen.welcome_sdk.ui.camera.qr_code;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the QR code scan's presenter its screen.
 */
@Module
public class QRCodeScanModule {
    private final QRCodeScanView view;

    public QRCodeScanModule(QRCodeScanView view) {
        this.view = view;
    }

    @Provides
    QRCodeScanView view() {
        return view;
    }
}
