/*
 * Collects theme attribute ids that widgets hand to the theme to find their style, so a theme that
 * sets an attribute restyles every widget using it. Most names match a field of
 * ThemeConfiguration, which holds the host's replacement style for each. The private constructor
 * blocks instances.
 */
package com.telrofen.welcome_sdk;

/**
 * Theme attributes naming the widgets' styles (as their XML style or default style), and text appearances.
 */
public final class StyleIds {
    /**
     * The welcome_ prefix keeps these names apart from the host's attributes, since attributes
     * from all libraries share one namespace in the built app.
     */
    public static final int bodyBigStyle = R.attr.welcome_bodyBigStyle;
    public static final int bodyLeadStyle = R.attr.welcome_bodyLeadStyle;
    public static final int bodyLongTextStyle = R.attr.welcome_bodyLongTextStyle;
    public static final int bodyQuoteStyle = R.attr.welcome_bodyQuoteStyle;
    public static final int bottomSheetItemStyle = R.attr.welcome_bottomSheetItemStyle;
    public static final int buttonNeedHelpManualCaptureStyle = R.attr.welcome_buttonNeedHelpManualCaptureStyle;
    public static final int buttonNeedHelpStyle = R.attr.welcome_buttonNeedHelpStyle;
    public static final int buttonPrimaryBigAltStyle = R.attr.welcome_buttonPrimaryBigAltStyle;
    public static final int buttonPrimaryBigStyle = R.attr.welcome_buttonPrimaryBigStyle;
    public static final int buttonPrimaryMediumStyle = R.attr.welcome_buttonPrimaryMediumStyle;
    public static final int buttonPrimarySmallStyle = R.attr.welcome_buttonPrimarySmallStyle;
    public static final int buttonSecondaryBigStyle = R.attr.welcome_buttonSecondaryBigStyle;
    public static final int buttonSecondaryMediumStyle = R.attr.welcome_buttonSecondaryMediumStyle;
    public static final int buttonSecondarySmallStyle = R.attr.welcome_buttonSecondarySmallStyle;
    /**
     * The one attribute here without the welcome_ prefix: it is the general buttonStyle attribute,
     * so whatever the theme sets for ordinary buttons applies, not an SDK-specific style.
     */
    public static final int buttonStyle = R.attr.buttonStyle;
    public static final int buttonTextBigStyle = R.attr.welcome_buttonTextBigStyle;
    public static final int buttonTextMediumStyle = R.attr.welcome_buttonTextMediumStyle;
    public static final int buttonTextSmallStyle = R.attr.welcome_buttonTextSmallStyle;
    public static final int countdownAnimationBackgroundStyle = R.attr.welcome_countdownAnimationBackgroundStyle;
    public static final int countdownAnimationTextStyle = R.attr.welcome_countdownAnimationTextStyle;
    /**
     * A style resource, not a theme attribute: it is applied directly as a text appearance, and a
     * theme cannot redirect it.
     */
    public static final int dataProtectedTextAppearance = R.style.Welcome_TextAppearance_DataProtected;
    public static final int dividerStyle = R.attr.welcome_dividerStyle;
    public static final int headline1Style = R.attr.welcome_headline1Style;
    public static final int headline2Style = R.attr.welcome_headline2Style;
    public static final int headline3Style = R.attr.welcome_headline3Style;
    public static final int headline4Style = R.attr.welcome_headline4Style;
    /**
     * ThemeConfiguration has no field of this name, unlike most entries here.
     */
    public static final int imageStyle = R.attr.welcome_imageStyle;
    public static final int inputBigStyle = R.attr.welcome_inputBigStyle;
    public static final int inputEditTextErrorStyle = R.attr.welcome_inputEditTextErrorStyle;
    public static final int inputEditTextStyle = R.attr.welcome_inputEditTextStyle;
    public static final int inputSmallStyle = R.attr.welcome_inputSmallStyle;
    public static final int inputSpecialStyle = R.attr.welcome_inputSpecialStyle;
    /**
     * Matches ThemeConfiguration.inputSpinnerStyle; that class's separate spinnerStyle field has
     * no attribute here.
     */
    public static final int inputSpinnerStyle = R.attr.welcome_inputSpinnerStyle;
    public static final int labelBigStyle = R.attr.welcome_labelBigStyle;
    public static final int labelSmallStyle = R.attr.welcome_labelSmallStyle;
    public static final int manualCaptureInstructionsTextStyle = R.attr.welcome_manualCaptureInstructionsTextStyle;
    public static final int scanFeedbackTextStyle = R.attr.welcome_scanFeedbackTextStyle;

    private StyleIds() {
    }
}
