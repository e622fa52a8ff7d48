/*
 * Re-exports the styleable arrays and indexes widgets pass to obtainStyledAttributes: each int[]
 * lists one widget's attributes, and each int is a position in the TypedArray built from that
 * array, so an index is only meaningful with its own array.
 */
package com.telrofen.welcome_sdk;

/**
 * Attributes the widgets read from their XML.
 */
public final class StyleableAttrs {
    public static final int[] buttonAttrs = R.styleable.WelcomeButton;
    public static final int buttonGravity = R.styleable.WelcomeButton_android_gravity;
    public static final int[] textViewAttrs = R.styleable.WelcomeTextView;
    public static final int textViewGravity = R.styleable.WelcomeTextView_android_gravity;
    /**
     * maxLines and textColor, despite their generic names, index textViewAttrs, not the button or
     * edit text arrays.
     */
    public static final int maxLines = R.styleable.WelcomeTextView_android_maxLines;
    public static final int textColor = R.styleable.WelcomeTextView_android_textColor;
    public static final int[] editTextAttrs = R.styleable.WelcomeEditText;
    public static final int editTextGravity = R.styleable.WelcomeEditText_android_gravity;
    public static final int inputType = R.styleable.WelcomeEditText_android_inputType;
    public static final int[] otpTextViewAttrs = R.styleable.WelcomeOtpTextView;
    /**
     * The otp indexes all belong to otpTextViewAttrs; the single margin and the four per-side
     * margins are separate attributes, each read on its own.
     */
    public static final int otpTextViewLength = R.styleable.WelcomeOtpTextView_welcome_otpLength;
    public static final int otpTextViewText = R.styleable.WelcomeOtpTextView_welcome_otpText;
    public static final int otpTextViewDigitWidth = R.styleable.WelcomeOtpTextView_welcome_otpDigitWidth;
    public static final int otpTextViewDigitHeight = R.styleable.WelcomeOtpTextView_welcome_otpDigitHeight;
    public static final int otpTextViewDigitMargin = R.styleable.WelcomeOtpTextView_welcome_otpDigitMargin;
    public static final int otpTextViewDigitMarginLeft = R.styleable.WelcomeOtpTextView_welcome_otpDigitMarginLeft;
    public static final int otpTextViewDigitMarginRight = R.styleable.WelcomeOtpTextView_welcome_otpDigitMarginRight;
    public static final int otpTextViewDigitMarginTop = R.styleable.WelcomeOtpTextView_welcome_otpDigitMarginTop;
    public static final int otpTextViewDigitMarginBottom = R.styleable.WelcomeOtpTextView_welcome_otpDigitMarginBottom;
    /**
     * An attribute array, unlike LayoutIds.propertyViewBold, which is the layout of the same name.
     */
    public static final int[] propertyViewBold = R.styleable.WelcomePropertyViewBold;
    public static final int propertyViewBoldLabel = R.styleable.WelcomePropertyViewBold_welcome_propertyLabel;

    private StyleableAttrs() {
    }
}
