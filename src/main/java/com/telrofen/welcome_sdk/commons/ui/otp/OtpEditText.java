package com.telrofen.welcome_sdk.commons.ui.otp;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The real input field of an {@link OtpTextView}: it takes the typing while its digit boxes show the text.
 */
public final class OtpEditText extends AppCompatEditText {
    public OtpEditText(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setCursorVisible(false);
        setTextColor(Color.TRANSPARENT);
        setBackground(null);
    }
}
