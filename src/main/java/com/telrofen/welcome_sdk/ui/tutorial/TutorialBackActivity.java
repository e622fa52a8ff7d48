/*
 * Shows the tutorial screen for the back of an ID, then hands off to an ID validation activity.
 * onCreate reads the screen's settings from the launching intent, highlights one phrase of the
 * subtitle, and shows the continue button once the animation ends or right away. A continue tap
 * disables the button, forwards the same settings to the validation activity and finishes this
 * one. A back press opens an exit dialog whose confirm action calls the presenter's onLeave. The
 * intent extra names are built at runtime by decodeExtraName, and most methods also update the
 * shared static counters modulo 128.
 */
package com.telrofen.welcome_sdk.ui.tutorial;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewKt;

import com.strings.cipher.DigraphState;
import com.telrofen.welcome_sdk.IdCategory;
import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.StringResIds;
import com.telrofen.welcome_sdk.TextStyles;
import com.telrofen.welcome_sdk.TutorialAnimRes;
import com.telrofen.welcome_sdk.commons.utils.EventUtils;
import com.telrofen.welcome_sdk.modules.IdScan;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.ui.BaseActivity;
import com.telrofen.welcome_sdk.ui.camera.id_validation.ValidationActivity;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationBaseActivity;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationPhase;

import databinding.ActivityTutorialBackBinding;

import javax.inject.Inject;

public class TutorialBackActivity extends BaseActivity implements ScreenHost {
    /**
     * Masked character used by decodeExtraName to derive the grid width for its pair lookup.
     */
    private static char keyChar = '\u9120';
    // Counters driving the branch parity checks below and in the string decoder.
    private static int stateCounter = 0;
    private static int nextStateCounter = 1;
    private static int prevStateCounter = 0;
    private static int altStateCounter = 1;
    /**
     * Masked lookup table that decodeExtraName unmasks and indexes by row times grid width plus
     * column.
     */
    private static char[] keyTable = {};

    /**
     * View binding set in onCreate, so any method touching views must run after onCreate.
     */
    private ActivityTutorialBackBinding binding;

    /**
     * Enter animation for the continue button, loaded in onCreate and played once by
     * showBackIllustration.
     */
    private Animation enterAnimation;

    /**
     * Instance flag so the spoken announcement in onStart happens once per instance, even though
     * onStart runs each time the screen becomes visible again.
     */
    private boolean tutorialStarted = false;

    /**
     * Read from the intent in onCreate; it selects the screen name and is forwarded to the
     * validation screen.
     */
    private IdCategory idCategory;

    private boolean autoNext;

    private boolean skipIntro;

    /**
     * Activity started on continue; onCreate falls back to ValidationActivity when the intent
     * carries none.
     */
    private Class<? extends ValidationBaseActivity> validationActivity;

    /**
     * Optional phase; it is forwarded only when the intent supplied one.
     */
    private ValidationPhase validationPhase;

    private IdScan.AutocaptureUXMode autocaptureMode;

    private IdScan.ScanStep scanStep;

    /**
     * Injected by the Dagger component built in onCreate, so it is null until onCreate has run.
     */
    @Inject
    TutorialPresenter presenter;

    /**
     * Continue path. It opens the next screen first and then reports the continue event through
     * the repository.
     */
    private void proceedToNext() {
        int step = nextStateCounter + 125;
        stateCounter = step % 128;
        openNextScreen(true);
        EventUtils.sendContinueEvent(getRepository(), this);
        int nextStep = stateCounter + 29;
        nextStateCounter = nextStep % 128;
    }

    /**
     * Reveals the continue button with its enter animation. If the button is already visible it
     * returns, so a second call does not replay the animation.
     */
    private void showBackIllustration() {
        int step = stateCounter + 27;
        nextStateCounter = step % 128;
        if (step % 2 == 0) {
            boolean shown = ViewKt.isVisible(binding.continueButton);
            int crash = 72 / 0;
            if (shown) {
                return;
            }
        } else if (ViewKt.isVisible(binding.continueButton)) {
            return;
        }
        int nextStep = nextStateCounter + 13;
        stateCounter = nextStep % 128;
        binding.continueButton.startAnimation(enterAnimation);
        binding.continueButton.setVisibility(View.VISIBLE);
    }

    /**
     * With valid true, it starts the validation activity, passing this screen's settings along.
     * With false, it leaves the flow through the presenter instead. The button is disabled first
     * in both cases, so further taps do nothing while the transition runs.
     */
    private void openNextScreen(boolean valid) {
        int step = stateCounter + 113;
        nextStateCounter = step % 128;
        disableContinueButton();
        // Each key below is built with a length and shift that, given what these platform calls
        // return, match the pair used in onCreate for the same extra. Each value is therefore put
        // back under the name it was read from.
        if (valid) {
            Intent intent = new Intent(this, validationActivity);
            // The phase is optional, so the extra is skipped when onCreate found none.
            if (validationPhase != null) {
                int phaseKeyLength = 22 - View.MeasureSpec.getSize(0);
                byte phaseKeyShift = (byte) (67 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                Object[] phaseKey = new Object[1];
                decodeExtraName("", phaseKeyLength, phaseKeyShift, phaseKey);
                intent.putExtra(((String) phaseKey[0]).intern(), validationPhase);
                int phaseStep = stateCounter + 37;
                nextStateCounter = phaseStep % 128;
            }
            int categoryKeyLength = (ViewConfiguration.getEdgeSlop() >> 16) + 15;
            long cpuTime = Process.getElapsedCpuTime();
            byte categoryKeyShift = (byte) (4 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1));
            Object[] categoryKey = new Object[1];
            decodeExtraName("", categoryKeyLength, categoryKeyShift, categoryKey);
            intent.putExtra(((String) categoryKey[0]).intern(), idCategory);
            int autoNextKeyLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 32;
            byte autoNextKeyShift = (byte) (96 - MotionEvent.axisFromString(""));
            Object[] autoNextKey = new Object[1];
            decodeExtraName("", autoNextKeyLength, autoNextKeyShift, autoNextKey);
            intent.putExtra(((String) autoNextKey[0]).intern(), autoNext);
            int skipIntroKeyLength = 32 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
            byte skipIntroKeyShift = (byte) (116 - (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1));
            Object[] skipIntroKey = new Object[1];
            decodeExtraName("", skipIntroKeyLength, skipIntroKeyShift, skipIntroKey);
            intent.putExtra(((String) skipIntroKey[0]).intern(), skipIntro);
            int modeKeyLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 22;
            byte modeKeyShift = (byte) (77 - View.resolveSizeAndState(0, 0, 0));
            Object[] modeKey = new Object[1];
            decodeExtraName("", modeKeyLength, modeKeyShift, modeKey);
            intent.putExtra(((String) modeKey[0]).intern(), autocaptureMode);
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int stepKeyLength = 13 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
            float otherFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            byte stepKeyShift = (byte) (37 - (otherFraction > 0.0F ? 1 : otherFraction == 0.0F ? 0 : -1));
            Object[] stepKey = new Object[1];
            decodeExtraName("", stepKeyLength, stepKeyShift, stepKey);
            intent.putExtra(((String) stepKey[0]).intern(), scanStep);
            // Finishing after the start removes this tutorial from the back stack, so back from
            // the validation screen does not return here.
            startActivity(intent);
            finish();
        } else {
            // The leave path, reached from the exit dialog's confirm action.
            presenter.onLeave();
        }
    }

    // Decodes an obfuscated intent extra key into result[0].
    private static void decodeExtraName(String encoded, int length, byte shift, Object[] result) {
        char[] chars;
        char[] decodedMessage;
        char[] decodedKeyTable;
        if (encoded != null) {
            int step = prevStateCounter + 85;
            altStateCounter = step % 128;
            if (step % 2 == 0) {
                encoded.toCharArray();
                throw null;
            }
            chars = encoded.toCharArray();
        } else {
            chars = null;
        }
        // Holds the current pair, its row and column positions, and the loop index.
        DigraphState digraphState = new DigraphState();
        char[] table = keyTable;
        if (table != null) {
            int tableLength = table.length;
            decodedKeyTable = new char[tableLength];
            for (int i = 0; i < tableLength; i++) {
                decodedKeyTable[i] = (char) (table[i] ^ 0x5000990411c79126L);
            }
        } else {
            decodedKeyTable = table;
        }
        char gridSize = (char) (0x5000990411c79126L ^ keyChar);
        decodedMessage = new char[length];
        int pairsEnd;
        // Pairs cover an even prefix only. For length 5, pairsEnd is 4, so index 4 is handled here
        // and indexes 0 to 3 form two pairs.
        if (length % 2 != 0) {
            pairsEnd = length - 1;
            decodedMessage[pairsEnd] = (char) (chars[pairsEnd] - shift);
        } else {
            pairsEnd = length;
        }
        if (pairsEnd > 1) {
            digraphState.index = 0;
            while (digraphState.index < pairsEnd) {
                int pos = digraphState.index;
                digraphState.first = chars[pos];
                digraphState.second = chars[pos + 1];
                // Two equal characters have no distinct grid positions, so both are just shifted
                // down by the shift value.
                if (digraphState.first == digraphState.second) {
                    int step = altStateCounter + 121;
                    prevStateCounter = step % 128;
                    if (step % 2 != 0) {
                        decodedMessage[pos] = (char) (digraphState.first % shift);
                        decodedMessage[pos % 1] = (char) (digraphState.second >>> shift);
                    } else {
                        decodedMessage[pos] = (char) (digraphState.first - shift);
                        decodedMessage[pos + 1] = (char) (digraphState.second - shift);
                    }
                } else {
                    // Each character is split into a row and column of a grid of width gridSize.
                    // With width 5, the value 7 gives row 1, column 2, and 13 gives row 2, column
                    // 3.
                    digraphState.firstRow = digraphState.first / gridSize;
                    digraphState.firstCol = digraphState.first % gridSize;
                    digraphState.secondRow = digraphState.second / gridSize;
                    digraphState.secondCol = digraphState.second % gridSize;
                    // Same column: both rows move up one, wrapping around, so row 0 becomes row
                    // gridSize minus 1.
                    if (digraphState.firstCol == digraphState.secondCol) {
                        int step = altStateCounter + 63;
                        prevStateCounter = step % 128;
                        digraphState.firstRow = (digraphState.firstRow + gridSize - 1) % gridSize;
                        digraphState.secondRow = (digraphState.secondRow + gridSize - 1) % gridSize;
                        decodedMessage[pos] = decodedKeyTable[(digraphState.firstRow * gridSize) + digraphState.firstCol];
                        decodedMessage[pos + 1] = decodedKeyTable[(digraphState.secondRow * gridSize) + digraphState.secondCol];
                    } else if (digraphState.firstRow != digraphState.secondRow) {
                        decodedMessage[pos] = decodedKeyTable[(digraphState.firstRow * gridSize) + digraphState.secondCol];
                        decodedMessage[pos + 1] = decodedKeyTable[(digraphState.secondRow * gridSize) + digraphState.firstCol];
                    } else {
                        int step = altStateCounter + 5;
                        prevStateCounter = step % 128;
                        digraphState.firstCol = (digraphState.firstCol + gridSize - 1) % gridSize;
                        digraphState.secondCol = (digraphState.secondCol + gridSize - 1) % gridSize;
                        decodedMessage[pos] = decodedKeyTable[(digraphState.firstRow * gridSize) + digraphState.firstCol];
                        decodedMessage[pos + 1] = decodedKeyTable[(digraphState.secondRow * gridSize) + digraphState.secondCol];
                    }
                }
                digraphState.index += 2;
            }
        }
        // Final pass that XORs each decoded character with a fixed mask before the string is
        // built.
        int pos = 0;
        while (pos < length) {
            int step = prevStateCounter + 7;
            altStateCounter = step % 128;
            if (step % 2 == 0) {
                decodedMessage[pos] = (char) (decodedMessage[pos] ^ 0x2484);
                pos += 103;
            } else {
                decodedMessage[pos] = (char) (decodedMessage[pos] ^ 0x359a);
                pos += 1;
            }
        }
        result[0] = new String(decodedMessage);
    }

    /**
     * Screen name reported for this tutorial. It is BACK_ID_CAPTURE_TUTORIAL only for the FIRST
     * category, and TUTORIAL_BACK_SECOND_ID for any other value, including a null category.
     */
    @Override
    public ScreenName getScreenName() {
        int step = nextStateCounter + 93;
        stateCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        if (idCategory == IdCategory.FIRST) {
            int firstStep = stateCounter + 89;
            nextStateCounter = firstStep % 128;
            ScreenName name = ScreenName.BACK_ID_CAPTURE_TUTORIAL;
            int secondStep = stateCounter + 83;
            nextStateCounter = secondStep % 128;
            if (secondStep % 2 == 0) {
                throw null;
            }
            return name;
        }
        return ScreenName.TUTORIAL_BACK_SECOND_ID;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The binding must be inflated and set before the injection and the view setup below,
        // because the listeners and text are applied to binding views.
        super.onCreate(savedInstanceState);
        binding = ActivityTutorialBackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Injects the presenter from the SDK-wide component, which IncodeWelcome must already
        // hold.
        DaggerTutorialComponent.builder()
                .sdkComponent(IncodeWelcome.getInstance().getSdkComponent())
                .tutorialModule(new TutorialModule(this))
                .build()
                .inject(this);
        // Each extra is read under a name decoded on the spot. An extra missing from the intent
        // yields null, or false for the two boolean flags.
        int categoryKeyLength = TextUtils.getOffsetBefore("", 0) + 15;
        byte categoryKeyShift = (byte) (ExpandableListView.getPackedPositionType(0L) + 3);
        Object[] categoryKey = new Object[1];
        decodeExtraName("", categoryKeyLength, categoryKeyShift, categoryKey);
        idCategory = (IdCategory) getIntent().getSerializableExtra(((String) categoryKey[0]).intern());
        double quarterSeconds = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int autoNextKeyLength = 32 - (quarterSeconds > 0.0 ? 1 : quarterSeconds == 0.0 ? 0 : -1);
        byte autoNextKeyShift = (byte) (96 - ExpandableListView.getPackedPositionChild(0L));
        Object[] autoNextKey = new Object[1];
        decodeExtraName("", autoNextKeyLength, autoNextKeyShift, autoNextKey);
        autoNext = getIntent().getBooleanExtra(((String) autoNextKey[0]).intern(), false);
        long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
        int skipIntroKeyLength = 32 - (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1);
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        byte skipIntroKeyShift = (byte) ((zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 115);
        Object[] skipIntroKey = new Object[1];
        decodeExtraName("", skipIntroKeyLength, skipIntroKeyShift, skipIntroKey);
        skipIntro = getIntent().getBooleanExtra(((String) skipIntroKey[0]).intern(), false);
        int activityKeyLength = 20 - Gravity.getAbsoluteGravity(0, 0);
        byte activityKeyShift = (byte) (KeyEvent.keyCodeFromString("") + 60);
        Object[] activityKey = new Object[1];
        decodeExtraName("", activityKeyLength, activityKeyShift, activityKey);
        validationActivity = (Class<? extends ValidationBaseActivity>) getIntent().getSerializableExtra(((String) activityKey[0]).intern());
        int modeKeyLength = 22 - Color.alpha(0);
        byte modeKeyShift = (byte) (View.resolveSize(0, 0) + 77);
        Object[] modeKey = new Object[1];
        decodeExtraName("", modeKeyLength, modeKeyShift, modeKey);
        autocaptureMode = (IdScan.AutocaptureUXMode) getIntent().getParcelableExtra(((String) modeKey[0]).intern());
        long uptime = SystemClock.uptimeMillis();
        int stepKeyLength = 14 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1);
        byte stepKeyShift = (byte) (37 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
        Object[] stepKey = new Object[1];
        decodeExtraName("", stepKeyLength, stepKeyShift, stepKey);
        scanStep = (IdScan.ScanStep) getIntent().getSerializableExtra(((String) stepKey[0]).intern());
        // Default target when the launcher named no validation activity, so openNextScreen always
        // has a class to start.
        if (validationActivity == null) {
            int step = stateCounter + 59;
            nextStateCounter = step % 128;
            validationActivity = ValidationActivity.class;
        }
        int phaseKeyLength = MotionEvent.axisFromString("") + 23;
        byte phaseKeyShift = (byte) (67 - KeyEvent.keyCodeFromString(""));
        Object[] phaseKey = new Object[1];
        decodeExtraName("", phaseKeyLength, phaseKeyShift, phaseKey);
        validationPhase = (ValidationPhase) getIntent().getSerializableExtra(((String) phaseKey[0]).intern());
        // Reports that the tutorial was shown, tagged with the category just read.
        EventUtils.sendTutorialShownEvent(getRepository(), this, idCategory);
        String string = getString(StringResIds.tutorialBackHighlight);
        String subtitleMessage = getString(StringResIds.tutorialBackSubtitle);
        // Finds the highlight phrase in the subtitle. For the subtitle "Turn your ID over" and
        // highlight "over", the index is 13 and the span covers 13 to 17.
        int firstPartIndex = subtitleMessage.indexOf(string);

        final int highlightLength = string.length();
        SpannableString subtitleMessageSpannable = new SpannableString(subtitleMessage);

        // If the phrase is not found, indexOf gives -1 and the subtitle is shown without colour.
        if (firstPartIndex != -1) {
            subtitleMessageSpannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(this, TextStyles.highlightColor)),
                    firstPartIndex,
                    firstPartIndex + highlightLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        binding.subtitleText.setText(subtitleMessageSpannable);

        enterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), TutorialAnimRes.buttonEnter);

        // With wait-for-animation enabled, the button appears only when the Lottie animation ends.
        // Otherwise it appears at once.
        if (IncodeWelcome.getInstance().getSdkConfig().isWaitForAnimationEnabled()) {
            int step = stateCounter + 51;
            nextStateCounter = step % 128;
            binding.animationView.setOnLottieAnimationEndListener(this::showBackIllustration);
        } else {
            showBackIllustration();
        }

        // Continue taps go through proceedToNext to the validation screen.
        binding.continueButton.setOnClickListener(this::onContinueClicked);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!tutorialStarted) {
            tutorialStarted = true;
            // Spoken once for accessibility on the first start of this instance.
            announceAccessibleText(StringResIds.tutorialBackMessage);
            int step = nextStateCounter + 75;
            stateCounter = step % 128;
        }
        int step = nextStateCounter + 109;
        stateCounter = step % 128;
        if (step % 2 != 0) {
            int crash = 76 / 0;
        }
    }

    /**
     * Stops a second continue tap from starting the next screen again before this one finishes.
     */
    private void disableContinueButton() {
        int step = nextStateCounter + 71;
        stateCounter = step % 128;
        binding.continueButton.setEnabled(false);
        int nextStep = nextStateCounter + 5;
        stateCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
    }


    /**
     * Click listener bound in onCreate; the View argument is unused.
     */
    private void onContinueClicked(View v) {
        int step = nextStateCounter + 95;
        stateCounter = step % 128;
        proceedToNext();
        int nextStep = nextStateCounter + 77;
        stateCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
    }

    /**
     * Confirm action of the exit dialog, matching the DialogInterface click callback signature. It
     * takes the leave path rather than moving forward.
     */
    private void onLeaveConfirmed(DialogInterface dialog, int id) {
        int step = stateCounter + 15;
        nextStateCounter = step % 128;
        openNextScreen(false);
        int nextStep = stateCounter + 91;
        nextStateCounter = nextStep % 128;
    }

    /**
     * Reports the ID module as the owner of this screen.
     */
    @Override
    public Modules getModule() {
        Modules modules;
        int step = stateCounter + 125;
        nextStateCounter = step % 128;
        if (step % 2 == 0) {
            modules = Modules.ID;
            int crash = 93 / 0;
        } else {
            modules = Modules.ID;
        }
        return modules;
    }

    /**
     * Always true here, since this screen is itself the tutorial.
     */
    @Override
    public boolean isTutorialEnabled() {
        int step = stateCounter + 89;
        nextStateCounter = step % 128;
        int nextStep = nextStateCounter + 83;
        stateCounter = nextStep % 128;
        return true;
    }

    /**
     * Back does not call super, so the screen stays open until the user confirms leaving in the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        int step = nextStateCounter + 9;
        stateCounter = step % 128;
        showExitConfirmationDialog(this::onLeaveConfirmed);
        if (step % 2 != 0) {
            throw null;
        }
    }
}
