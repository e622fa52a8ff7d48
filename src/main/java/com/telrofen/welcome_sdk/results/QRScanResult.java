package com.telrofen.welcome_sdk.results;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.data.FanIdQrCode;

/**
 * The result of a QR code scan: with success, the code's data as the back end read it.
 */
@Keep
public class QRScanResult extends BaseResult {
    public final FanIdQrCode qrCode;

    public QRScanResult(ResultCode resultCode) {
        this(resultCode, null, null);
    }

    public QRScanResult(ResultCode resultCode, FanIdQrCode qrCode, Throwable error) {
        super(resultCode, error);
        this.qrCode = qrCode;
    }
}
