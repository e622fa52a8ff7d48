/*
 * Converts density-independent pixels to pixels for the one-time-code widgets, using the context's
 * display metrics.
 */
package com.telrofen.welcome_sdk.commons.ui.otp;

import android.content.Context;
import android.util.TypedValue;

final class DimensionUtils {
    private DimensionUtils() {
    }

    static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
