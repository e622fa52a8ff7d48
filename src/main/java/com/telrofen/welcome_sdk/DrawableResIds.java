/*
 * Aliases the onboarding SDK's welcome-prefixed drawables under shorter names. Names mix camelCase
 * and underscores; each constant's resource is its own name in snake case with the welcome_
 * prefix.
 */
package com.telrofen.welcome_sdk;

/**
 * The onboarding SDK's images.
 */
public final class DrawableResIds {
    public static final int approvedIcon = R.drawable.welcome_approved_icon;
    public static final int dataProtectedIcon = R.drawable.welcome_data_protected_icon;
    /**
     * errorIcon and ic_error, like warningIcon and ic_warning, point at two distinct drawables.
     */
    public static final int errorIcon = R.drawable.welcome_error_icon;
    /**
     * The capture frame in its active and idle states.
     */
    public static final int frameActive = R.drawable.welcome_frame_active;
    public static final int frameIdle = R.drawable.welcome_frame_idle;
    public static final int ic_error = R.drawable.welcome_ic_error;
    public static final int ic_warning = R.drawable.welcome_ic_warning;
    /**
     * One icon per custom watchlist check state: invalid, loading, valid.
     */
    public static final int icon_custom_watchlist_invalid = R.drawable.welcome_icon_custom_watchlist_invalid;
    public static final int icon_custom_watchlist_loading = R.drawable.welcome_icon_custom_watchlist_loading;
    public static final int icon_custom_watchlist_valid = R.drawable.welcome_icon_custom_watchlist_valid;
    /**
     * Location states: found, idle, permission.
     */
    public static final int locationFound = R.drawable.welcome_location_found;
    public static final int locationIdle = R.drawable.welcome_location_idle;
    public static final int locationPermission = R.drawable.welcome_location_permission;
    /**
     * The preview background in its default, error, highlight and success variants.
     */
    public static final int preview_background = R.drawable.welcome_preview_background;
    public static final int preview_background_error = R.drawable.welcome_preview_background_error;
    public static final int preview_background_highlight = R.drawable.welcome_preview_background_highlight;
    public static final int preview_background_success = R.drawable.welcome_preview_background_success;
    public static final int rejectedIcon = R.drawable.welcome_rejected_icon;
    public static final int results_photo_placeholder = R.drawable.welcome_results_photo_placeholder;
    public static final int successIcon = R.drawable.welcome_success_icon;
    public static final int warningIcon = R.drawable.welcome_warning_icon;
    /**
     * Watchlist outcome images, separate from the custom watchlist icons above.
     */
    public static final int watchlistFailure = R.drawable.welcome_watchlist_failure;
    public static final int watchlistSuccess = R.drawable.welcome_watchlist_success;

    private DrawableResIds() {
    }
}
