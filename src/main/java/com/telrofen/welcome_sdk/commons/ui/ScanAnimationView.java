/*
 * Draws a horizontal line that sweeps from the top padding edge to the bottom padding edge and
 * back, repeating until stopped. startScanAnimation replaces any running animator and shows the
 * view. stopScanAnimation cancels it and hides the view. Each animation frame stores a 0–1
 * fraction and redraws.
 */
package com.telrofen.welcome_sdk.commons.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A line that sweeps down and up over the captured image while it is being processed.
 */
public class ScanAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float position;

    public ScanAnimationView(Context context) {
        super(context);
        paint.setColor(Color.rgb(0, 200, 255));
        paint.setStrokeWidth(4f * context.getResources().getDisplayMetrics().density);
    }

    public void startScanAnimation() {
        // Cancels any earlier animator first, so repeated starts never leave two animators driving
        // the line.
        stopScanAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500L);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            position = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
        setVisibility(VISIBLE);
    }

    public void stopScanAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setVisibility(INVISIBLE);
    }

    public boolean isScanAnimating() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        // Maps the fraction into the padded height. With top and bottom padding of 10 and a height
        // of 120, a fraction of 0.5 gives y = 10 + 0.5 × 100 = 60.
        float y = top + position * (getHeight() - getPaddingBottom() - top);
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
    }
}
