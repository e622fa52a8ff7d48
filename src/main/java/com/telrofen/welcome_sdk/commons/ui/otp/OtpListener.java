package com.telrofen.welcome_sdk.commons.ui.otp;

/**
 * Hears an {@link OtpTextView}: each change of its text, and its text once all the digits are in.
 */
public interface OtpListener {
    void onOtpChanged();

    void onOtpFinished(String otp);
}
