/*
 * Aliases the SDK's prefixed string-array resources for country and nationality lists.
 */
package com.telrofen.welcome_sdk;

/**
 * String arrays of the forms.
 */
public final class ArrayResources {
    public static final int countries = R.array.welcome_countries;
    public static final int nationalities = R.array.welcome_nationalities;

    private ArrayResources() {
    }
}
