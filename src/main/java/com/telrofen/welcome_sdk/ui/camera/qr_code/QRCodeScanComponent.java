package com.telrofen.welcome_sdk.ui.camera.qr_code;

import com.telrofen.welcome_sdk.SdkComponent;

import dagger.Component;

/**
 * Builds the QR code scan's presenter from the SDK's parts (DaggerQRCodeScanComponent).
 */
@Component(dependencies = SdkComponent.class, modules = QRCodeScanModule.class)
public interface QRCodeScanComponent {
    void inject(QRCodeScanActivity activity);

    @Component.Builder
    interface Builder {
        Builder sdkComponent(SdkComponent sdkComponent);

        Builder qrCodeScanModule(QRCodeScanModule module);

        QRCodeScanComponent build();
    }
}
