package com.telrofen.welcome_sdk.modules;

import androidx.annotation.Keep;

/**
 * The module types a flow can hold; each runs one step (a screen, or a back-end call) of the onboarding.
 */
@Keep
public enum Modules {
    ACCEPT_VIDEO_SELFIE, ANTIFRAUD, CURP_VALIDATION, DOCUMENT_CAPTURE,
    EKYB, EMAIL, EXTERNAL_VERIFICATION, FACE_MATCH,
    GEOLOCATION, GOVT_VALIDATION, ID, ID_OCR,
    INCODE_WATCHLIST, INTRO, ML_CONSENT, NAME_CAPTURE,
    OTP, PASSPORT_SCAN, PHONE, QR_SCAN,
    SELFIE, SHOW_RESULTS, SIGNATURE, TAX_ID_VALIDATION,
    UNDEFINED, USER_APPROVAL, USER_CONSENT, VIDEO_ONBOARDING,
    WATCHLIST
}
