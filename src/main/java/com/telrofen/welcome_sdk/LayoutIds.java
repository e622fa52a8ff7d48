package com.telrofen.welcome_sdk;

/**
 * Layouts inflated by id.
 */
public final class LayoutIds {
    public static final int propertyViewBold = R.layout.property_view_bold;

    private LayoutIds() {
    }
}
