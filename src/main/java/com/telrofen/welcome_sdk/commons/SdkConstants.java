package com.telrofen.welcome_sdk.commons;

/**
 * Constants the SDK's screens share.
 */
public final class SdkConstants {
    /** The authority of the file provider through which the SDK's files are opened in other apps. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.telrofen.welcome_sdk.fileprovider";

    private SdkConstants() {
    }
}
