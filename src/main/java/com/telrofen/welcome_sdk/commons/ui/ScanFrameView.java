/*
 * Draws only the four corner brackets of a rectangle given through setParams. The stroke colour
 * can be changed later with setColor, which redraws the view.
 */
package com.telrofen.welcome_sdk.commons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The corners of the scan window, in a colour that tells the scan's state.
 */
public class ScanFrameView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int cornerLength;

    public ScanFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return paint.getColor();
    }

    /**
     * Until this is called, the frame and the corner length are zero, so every segment drawn has
     * zero length.
     */
    public void setParams(Rect rect, int cornerLength, int strokeWidth, int color) {
        frame.set(rect);
        this.cornerLength = cornerLength;
        paint.setStrokeWidth(strokeWidth);
        setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int l = frame.left, t = frame.top, r = frame.right, b = frame.bottom, c = cornerLength;
        // Eight segments, each given as x0, y0, x1, y1. At each corner, one horizontal and one
        // vertical line of length c run inward; the top-left corner goes from (l, t) to (l + c, t)
        // and to (l, t + c).
        canvas.drawLines(new float[]{l, t, l + c, t, l, t, l, t + c, r, t, r - c, t, r, t, r, t + c,
                l, b, l + c, b, l, b, l, b - c, r, b, r - c, b, r, b, r, b - c}, paint);
    }
}
