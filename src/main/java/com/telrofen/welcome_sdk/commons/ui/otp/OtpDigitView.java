package com.telrofen.welcome_sdk.commons.ui.otp;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.telrofen.welcome_sdk.R;

/**
 * One box of an {@link OtpTextView}: a character of its text, outlined in the accent colour while it is the next
 * box to fill.
 */
public final class OtpDigitView extends AppCompatTextView {
    public static final int INACTIVE = 0;
    public static final int ACTIVE = 1;

    private final GradientDrawable box = new GradientDrawable();

    public OtpDigitView(Context context, AttributeSet attrs) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        setTextColor(ContextCompat.getColor(context, R.color.welcome_text));
        box.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        setBackground(box);
        setViewState(INACTIVE);
    }

    /** {@link #ACTIVE} or {@link #INACTIVE}. */
    public void setViewState(int state) {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, state == ACTIVE ? 2 : 1,
                getResources().getDisplayMetrics());
        box.setStroke(width, ContextCompat.getColor(getContext(), state == ACTIVE ? R.color.welcome_accent : R.color.welcome_divider));
        setSelected(state == ACTIVE);
    }
}
