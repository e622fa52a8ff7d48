package com.telrofen.welcome_sdk;

/**
 * Flags of the device's configuration.
 */
public final class BoolRes {
    public static final int is_tablet = R.bool.welcome_is_tablet;

    private BoolRes() {
    }
}
