/*
 * Draws two half-transparent outlined rectangles, one red and one green, each as four lines with a
 * text label at its top-left and bottom-right corners. Each rectangle has its own paint, four edge
 * coordinates and two labels. Coordinates start at 0 and labels empty.
 */
package com.telrofen.welcome_sdk.commons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DebugRectView extends View {

    private Paint redPaint;
    // Red rectangle info
    private String redTopLabel;
    private float redLeft;
    private float redTop;
    private String redBottomLabel;
    private float redRight;
    private float redBottom;

    // Green rectangle info
    private Paint greenPaint;
    private String greenTopLabel;
    private float greenLeft;
    private float greenTop;
    private String greenBottomLabel;
    private float greenRight;
    private float greenBottom;

    public DebugRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints(){
        // Labels start empty so onDraw can pass them to drawText before any label is assigned.
        redTopLabel = "";
        redBottomLabel = "";
        greenTopLabel = "";
        greenBottomLabel = "";

        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        // setColor also sets alpha from the colour, so alpha 128 (about half opacity) has to come
        // after it or full opacity returns.
        redPaint.setAlpha(128);
        // Stroke width 8 px applies to the edge lines, text size 48 px to the labels.
        redPaint.setStrokeWidth(8);
        redPaint.setTextSize(48);

        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setAlpha(128);
        greenPaint.setStrokeWidth(8);
        greenPaint.setTextSize(48);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Red rect
        canvas.drawText(redTopLabel, redLeft, redTop, redPaint);
        // drawText uses the point as the left end of the baseline, so the bottom label starts at
        // the bottom-right corner and extends to the right.
        canvas.drawText(redBottomLabel, redRight, redBottom, redPaint);
        // Top, bottom, left and right edges, in that order, drawn from the stored corners.
        canvas.drawLine(redLeft, redTop, redRight, redTop, redPaint);
        canvas.drawLine(redLeft, redBottom, redRight, redBottom, redPaint);
        canvas.drawLine(redLeft, redTop, redLeft, redBottom, redPaint);
        canvas.drawLine(redRight, redTop, redRight, redBottom, redPaint);

        // Green rect
        canvas.drawText(greenTopLabel, greenLeft, greenTop, greenPaint);
        canvas.drawText(greenBottomLabel, greenRight, greenBottom, greenPaint);
        canvas.drawLine(greenLeft, greenTop, greenRight, greenTop, greenPaint);
        canvas.drawLine(greenLeft, greenBottom, greenRight, greenBottom, greenPaint);
        canvas.drawLine(greenLeft, greenTop, greenLeft, greenBottom, greenPaint);
        canvas.drawLine(greenRight, greenTop, greenRight, greenBottom, greenPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only forwards to the superclass; stored coordinates are not rescaled when the view
        // resizes.
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
