package com.telrofen.welcome_sdk.commons.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizing helpers of the screens.
 */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    public static float convertDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Gives the views the width of the widest of them. */
    public static void equalizeWidths(View... views) {
        int width = 0;
        for (View view : views) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(width, view.getMeasuredWidth());
        }
        for (View view : views) {
            setWidth(view, width);
        }
    }

    /** Keeps the view at its present width, so that a later text doesn't resize it. */
    public static void setFixedWidth(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(view, Math.max(view.getWidth(), view.getMeasuredWidth()));
    }

    private static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }
}
