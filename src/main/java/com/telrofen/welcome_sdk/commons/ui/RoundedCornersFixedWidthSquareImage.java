/*
 * Image view with shape support that measures itself as a square whose side is the width the
 * superclass measured.
 */
package com.telrofen.welcome_sdk.commons.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;

public class RoundedCornersFixedWidthSquareImage extends ShapeableImageView {

    private static int callIndex = 0;
    private static int lastIndex = 1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int i = lastIndex + 35;
        callIndex = i % 128;
        if (i % 2 == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The height is replaced by the measured width, so a view measured at 300 by 120
            // pixels ends up 300 by 300.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        throw null;
  }

    public RoundedCornersFixedWidthSquareImage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
