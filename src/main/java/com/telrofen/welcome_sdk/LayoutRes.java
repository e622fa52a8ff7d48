package com.telrofen.welcome_sdk;

/**
 * Layouts set by id.
 */
public final class LayoutRes {
    public static final int activity_validation = R.layout.activity_validation;

    private LayoutRes() {
    }
}
