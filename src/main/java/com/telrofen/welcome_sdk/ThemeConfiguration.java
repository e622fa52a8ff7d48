/*
 * A host sets the public fields it wants to change, then passes the object to
 * IncodeWelcome.Builder; build() hands that same object, not a copy, to the ThemeComponent and
 * turns theming on. Because the reference is kept, field changes made afterwards are seen by
 * widgets that read it later, and the fields are plain ints with no synchronisation, so set them
 * before build().
 */
package com.telrofen.welcome_sdk;

import androidx.annotation.Keep;

/**
 * The host app's theme: for each of the SDK's widget styles, the style resource that replaces it, or -1 to keep
 * the SDK's own. Set with {@link IncodeWelcome.Builder#setThemeConfiguration}.
 */
@Keep
public final class ThemeConfiguration {
    public int buttonPrimaryBigStyle = -1;
    public int buttonPrimaryBigAltStyle = -1;
    public int buttonPrimaryMediumStyle = -1;
    public int buttonPrimarySmallStyle = -1;
    public int buttonSecondaryBigStyle = -1;
    public int buttonSecondaryMediumStyle = -1;
    public int buttonSecondarySmallStyle = -1;
    public int buttonTextBigStyle = -1;
    public int buttonTextMediumStyle = -1;
    public int buttonTextSmallStyle = -1;
    public int buttonNeedHelpStyle = -1;
    public int buttonNeedHelpManualCaptureStyle = -1;
    public int headline1Style = -1;
    public int headline2Style = -1;
    public int headline3Style = -1;
    public int headline4Style = -1;
    public int bodyBigStyle = -1;
    public int bodyLeadStyle = -1;
    public int bodyQuoteStyle = -1;
    public int bodyLongTextStyle = -1;
    public int labelBigStyle = -1;
    public int labelSmallStyle = -1;
    public int bottomSheetItemStyle = -1;
    public int scanFeedbackTextStyle = -1;
    public int manualCaptureInstructionsTextStyle = -1;
    public int countdownAnimationTextStyle = -1;
    public int inputSpecialStyle = -1;
    public int inputBigStyle = -1;
    public int inputSmallStyle = -1;
    public int inputEditTextStyle = -1;
    public int inputEditTextErrorStyle = -1;
    public int inputSpinnerStyle = -1;
    public int countdownAnimationBackgroundStyle = -1;
    /**
     * No StyleIds attribute carries this name; inputSpinnerStyle above has one.
     */
    public int spinnerStyle = -1;
    public int dividerStyle = -1;
}
