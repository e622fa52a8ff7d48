/*
 * Looks up the platform's status bar height resource by name, and returns 0 when the platform
 * defines no such resource.
 */
package com.telrofen.welcome_sdk.commons.utils;

import android.content.Context;

/**
 * Sizes of the system's own bars.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
