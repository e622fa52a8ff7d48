package com.telrofen.welcome_sdk.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Shows the camera's picture (with the frame to hold a document in, where one is set), and tells its listener the size it is laid out at.
 */
public class CameraPreview extends View {
    public interface OnLayoutListener {
        void onLayout(int width, int height, int oldWidth, int oldHeight);
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLayoutListener layoutListener;
    private Bitmap picture;
    private Rect frame;

    public CameraPreview(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f * context.getResources().getDisplayMetrics().density);
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        layoutListener = listener;
        if (getWidth() > 0) {
            listener.onLayout(getWidth(), getHeight(), 0, 0);
        }
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
        invalidate();
    }

    /** The frame to draw over the picture, where the document is to be held; null for none. */
    public void setFrame(Rect frame) {
        this.frame = frame;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (layoutListener != null) {
            layoutListener.onLayout(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture != null) {
            canvas.drawBitmap(picture, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        if (frame != null) {
            canvas.drawRect(frame, framePaint);
        }
    }
}
