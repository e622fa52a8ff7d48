package com.telrofen.welcome_sdk.commons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the camera preview around a window with rounded corners: the area a code is to be held in.
 */
public class VignetteView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect window = new Rect();
    private float cornerRadius;

    public VignetteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(160, 0, 0, 0));
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** The window, its corner radius and the margin that the window keeps inside the rectangle. */
    public void setParams(Rect rect, int cornerRadius, int margin) {
        window.set(rect.left + margin, rect.top + margin, rect.right - margin, rect.bottom - margin);
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public int getVignetteX() {
        return window.left;
    }

    public int getVignetteY() {
        return window.top;
    }

    public int getVignetteWidth() {
        return window.width();
    }

    public int getVignetteHeight() {
        return window.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRoundRect(new RectF(window), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
