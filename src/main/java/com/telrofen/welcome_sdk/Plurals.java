/*
 * Gives short names to two plural resource ids; the private constructor blocks instances.
 */
package com.telrofen.welcome_sdk;

/**
 * Quantity strings.
 */
public final class Plurals {
    public static final int attempts_left = R.plurals.welcome_attempts_left;
    public static final int secondsRemaining = R.plurals.welcome_seconds_remaining;

    private Plurals() {
    }
}
