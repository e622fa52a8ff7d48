/*
 * Aliases the SDK's welcome-prefixed dimension resources under shorter names; the private
 * constructor keeps it a holder of constants only.
 */
package com.telrofen.welcome_sdk;

/**
 * Dimensions.
 */
public final class DimenRes {
    public static final int dataProtectedSideMargin = R.dimen.welcome_data_protected_side_margin;
    public static final int preview_corner_radius = R.dimen.welcome_preview_corner_radius;
    public static final int preview_margin = R.dimen.welcome_preview_margin;
    public static final int preview_padding = R.dimen.welcome_preview_padding;

    private DimenRes() {
    }
}
