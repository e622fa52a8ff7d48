/*
 * Shows a swipeable passport-capture tutorial and then hands off to a validation screen. onCreate
 * reads up to five extras from the launching intent, with ValidationActivity as the default
 * target. The next button pages forward, and on the last page it launches the target. The skip
 * button launches the target at once. Back either pages backward or shows an exit dialog.
 * launchNextScreen copies each non-null extra into the new intent under keys produced by
 * decryptString. Static counters are stepped modulo 128 in nearly every method, and their parity
 * picks branches, so results depend on the order of earlier calls.
 */
package com.telrofen.welcome_sdk.ui.tutorial;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.decoder.state.DecodeIndex;
import com.telrofen.welcome_sdk.IdCategory;
import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.StringResIds;
import com.telrofen.welcome_sdk.commons.utils.EventUtils;
import com.telrofen.welcome_sdk.commons.utils.LayoutUtils;
import com.telrofen.welcome_sdk.modules.IdScan;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.ui.BaseActivity;
import com.telrofen.welcome_sdk.ui.camera.id_validation.ValidationActivity;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationBaseActivity;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationPhase;

import adapters.TutorialPagerAdapter;
import viewbinding.TutorialPassportBinding;

import javax.inject.Inject;

/**
 * Tutorial screen for passports; the injected presenter is only called when the user leaves
 * instead of continuing.
 */
public class TutorialPassportActivity extends BaseActivity implements TutorialScreen {
    private TutorialPassportBinding binding;
    private TutorialPagerAdapter pagerAdapter;
    /**
     * Activity started after the tutorial; it falls back to ValidationActivity when the intent
     * carries none.
     */
    private Class<? extends ValidationBaseActivity> nextActivityClass;
    private IdCategory idCategory;
    /**
     * Instance flag, so the title is announced once per activity instance, not once per onStart.
     */
    private boolean started = false;
    private ValidationPhase validationPhase;
    private IdScan.AutocaptureUXMode autocaptureUxMode;
    private IdScan.ScanStep scanStep;
    // Counters that select the branches taken throughout this class
    private static int decodeCounter = 1;
    /**
     * These counters are static, so their values carry over between activity instances and between
     * all methods below.
     */
    private static int flipCounter;
    private static int decodeSeed;
    private static int flipSeed = 1;
    private static char keyCharA = '\u7a5f';
    private static char keyCharB = '\ud15e';
    private static char keyCharC = '\uc1fa';
    private static char keyCharD = '\u5363';

    /**
     * Filled by the Dagger component built in onCreate; it is only used in launchNextScreen.
     */
    @Inject
    TutorialPresenter scanFlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = TutorialPassportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Injection runs after the content view is set and before any click can reach
        // launchNextScreen, which needs scanFlow.
        DaggerTutorialComponent.builder()
                .sdkComponent(IncodeWelcome.getInstance().getSdkComponent())
                .tutorialModule(new TutorialModule(this))
                .build()
                .inject(this);

        // Captured so the anonymous listener can reach the activity, since this inside the
        // listener refers to the listener itself.
        TutorialPassportActivity activity = this;
        // Posting defers the width work until the buttons have been laid out and have measured
        // widths.
        binding.skipButton.post(this::equalizeButtonWidths);

        // The adapter must exist before the listener is added, because onPageSelected reads its
        // count through adapterOf.
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        binding.viewPager.setAdapter(pagerAdapter);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // counter is never assigned in the shown code, so it stays 0; 0+21, 0+43 and 0+97 are
            // all odd.
            private static int counter;
            private static int pageSeed = 1;

            @Override
            public void onPageSelected(int position) {
                // With counter at 0, step is 21, which is odd. So selecting the last page sets the
                // continue label and returns, and any other page gets the next label.
                if (position == adapterOf(activity).getCount() - 1) {
                    int step = counter + 21;
                    pageSeed = step % 128;
                    if (step % 2 != 0) {
                        bindingOf(activity).nextButton.setText(StringResIds.tutorialContinue);
                        int nextStep = counter + 107;
                        pageSeed = nextStep % 128;
                        int nextParity = nextStep % 2;
                        return;
                    }
                    bindingOf(activity).nextButton.setText(StringResIds.tutorialContinue);
                    throw null;
                }
                bindingOf(activity).nextButton.setText(StringResIds.tutorialNext);
            }

            @Override
            public void onPageScrolled(
                    int position,
                    float positionOffset,
                    int positionOffsetPixels
            ) {
                // Only updates pageSeed; with counter at 0, step is 43, which is odd, so nothing
                // else runs.
                int step = counter + 43;
                pageSeed = step % 128;
                if (step % 2 == 0) {
                    int failure = 55 / 0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // step is 0+97=97, which is odd, so the method returns after updating pageSeed.
                int step = counter + 97;
                pageSeed = step % 128;
                if (step % 2 != 0) {
                    return;
                }
                throw null;
            }
        });

        Intent startIntent = getIntent();
        // View.resolveSize(0, 0) uses an unspecified spec and returns 0, so the key length is 20.
        int classKeyLength = 20 - View.resolveSize(0, 0);
        Object[] classKey = new Object[1];
        decryptString("", classKeyLength, classKey);
        nextActivityClass = (Class<? extends ValidationBaseActivity>) startIntent.getSerializableExtra(((String) classKey[0]).intern());
        // Worked example with flipSeed still at its initial 1: step=74, flipCounter=74, then
        // nextStep=109, so flipSeed becomes 109.
        if (nextActivityClass == null) {
            int step = flipSeed + 73;
            int seed = flipCounter = step % 128;
            int parity = step % 2;
            nextActivityClass = ValidationActivity.class;
            int nextStep = seed + 35;
            flipSeed = nextStep % 128;
            int nextParity = nextStep % 2;
        }
        Intent phaseIntent = getIntent();
        // Shifting the framework fling velocity right by 16 gives 0, so the key length is 22;
        // launchNextScreen writes this extra with the same length.
        int phaseKeyLength = 22 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] phaseKey = new Object[1];
        decryptString("", phaseKeyLength, phaseKey);
        validationPhase = (ValidationPhase) phaseIntent.getSerializableExtra(((String) phaseKey[0]).intern());
        Intent categoryIntent = getIntent();
        float length = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0, so the sign term is 0 and the length is 15.
        int categoryKeyLength = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 15;
        Object[] categoryKey = new Object[1];
        decryptString("", categoryKeyLength, categoryKey);
        idCategory = (IdCategory) categoryIntent.getSerializableExtra(((String) categoryKey[0]).intern());
        Intent modeIntent = getIntent();
        // TextUtils.indexOf("", "") is 0, so the autocapture key length is 22; it is read as a
        // Parcelable, unlike the other extras.
        int modeKeyLength = 22 - TextUtils.indexOf("", "");
        Object[] modeKey = new Object[1];
        decryptString("", modeKeyLength, modeKey);
        autocaptureUxMode = (IdScan.AutocaptureUXMode) modeIntent.getParcelableExtra(((String) modeKey[0]).intern());
        Intent stepIntent = getIntent();
        // The minimum fling velocity shifted right by 16 is 0, giving 13; launchNextScreen reaches
        // 13 through getBitsPerPixel(0) + 14.
        int stepKeyLength = 13 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        Object[] stepKey = new Object[1];
        decryptString("", stepKeyLength, stepKey);
        scanStep = (IdScan.ScanStep) stepIntent.getSerializableExtra(((String) stepKey[0]).intern());

        binding.skipButton.setOnClickListener(this::onContinueClicked);
        binding.nextButton.setOnClickListener(this::onNextClicked);

        // Runs after the extras are read because the shown event includes idCategory.
        EventUtils.sendTutorialShownEvent(getRepository(), this, idCategory);
    }

    // Decodes an obfuscated string key; the result is written to result[0].
    private static void decryptString(String encrypted, int totalLength, Object[] result) {
        // Works on pairs of chars; state.position is the shared cursor into both data and output.
        char[] data = encrypted != null ? encrypted.toCharArray() : null;
        DecodeIndex state = new DecodeIndex();
        char[] output = new char[data.length];
        state.position = 0;
        char[] buffer = new char[2];

        while (true) {
            int index = state.position;
            if (index >= data.length) {
                // Only the first totalLength decoded chars become the result, so the caller's
                // length sets how much of the decoded buffer is used.
                result[0] = new String(output, 0, totalLength);
                return;
            }
            buffer[0] = data[index];
            index++;
            buffer[1] = data[index];

            // transform starts at 58224 and drops by 40503 on each of the 16 rounds: 58224, 17721,
            // -22782, and so on.
            int transform = 58224;
            int round = 0;
            while (round < 16) {
                int step = decodeCounter + 89;
                int seed = decodeSeed = step % 128;
                int parity = step % 2;
                // Each round first subtracts a mix of buffer[0] from buffer[1], then a mix of the
                // new buffer[1] from buffer[0]. The char compound assignments wrap every result to
                // 16 bits.
                buffer[1] -= buffer[0] + transform ^ (buffer[0] << 4) + (char) (int) (keyCharC ^ 0x107b8f45b324e846L)
                        ^ (buffer[0] >>> 5) + (char) (int) (keyCharD ^ 0x107b8f45b324e846L);
                buffer[0] -= buffer[1] + transform ^ (buffer[1] << 4) + (char) (int) (keyCharA ^ 0x107b8f45b324e846L)
                        ^ (buffer[1] >>> 5) + (char) (int) (keyCharB ^ 0x107b8f45b324e846L);
                transform -= 40503;
                round++;
                int nextStep = seed + 119;
                decodeCounter = nextStep % 128;
                int nextParity = nextStep % 2;
            }
            // The decoded pair is written back to the same two slots it came from before the
            // cursor advances by 2.
            int position = state.position;
            output[position] = buffer[0];
            output[position + 1] = buffer[1];
            state.position = position + 2;
        }
    }

    @Override
    protected void onStart() {
        // Counter updates surround super.onStart() but do not change what it does.
        int step = flipCounter + 39;
        flipSeed = step % 128;
        int parity = step % 2;
        super.onStart();
        if (!started) {
            int startStep = flipSeed + 51;
            flipCounter = startStep % 128;
            int startParity = startStep % 2;
            started = true;
            announceAccessibleText(StringResIds.tutorialPassportTitle);
            int endStep = flipSeed + 79;
            flipCounter = endStep % 128;
            int endParity = endStep % 2;
        }
        int exitStep = flipCounter + 77;
        flipSeed = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * Passes the skip and next buttons to LayoutUtils.equalizeWidths. The parity of flipSeed+67
     * picks which array is built.
     */
    private void equalizeButtonWidths() {
        int step = flipSeed + 67;
        flipCounter = step % 128;
        if (step % 2 == 0) {
            View[] views = new View[2];
            TutorialPassportBinding current = binding;
            views[0] = current.skipButton;
            views[1] = current.nextButton;
            LayoutUtils.equalizeWidths(views);
        } else {
            View[] views = new View[3];
            TutorialPassportBinding current = binding;
            views[0] = current.skipButton;
            views[0] = current.nextButton;
            LayoutUtils.equalizeWidths(views);
        }
        // Runs after either branch, so the next button gets a fixed width.
        LayoutUtils.setFixedWidth(binding.nextButton);
    }

    /**
     * Skip goes straight to continueToNext, whatever page is showing.
     */
    private void onContinueClicked(View view) {
        int step = flipSeed + 71;
        flipCounter = step % 128;
        int parity = step % 2;
        continueToNext();
        int nextStep = flipCounter + 89;
        flipSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * The page change or launch happens through goToNextPage before the counters are checked
     * again.
     */
    private void onNextClicked(View view) {
        int step = flipSeed + 49;
        flipCounter = step % 128;
        boolean odd = step % 2 != 0;
        goToNextPage();
        if (odd) {
            int failure = 36 / 0;
        }
        int nextStep = flipSeed + 3;
        flipCounter = nextStep % 128;
        if (nextStep % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * The tutorial is reported as enabled unconditionally; the method only updates flipSeed.
     */
    @Override
    public boolean isTutorialEnabled() {
        int base = flipCounter;
        int step = base + 11;
        flipSeed = step % 128;
        int parity = step % 2;
        int nextStep = base + 107;
        flipSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return true;
    }

    @Override
    public ScreenName getScreenName() {
        int step = flipCounter + 51;
        flipSeed = step % 128;
        int parity = step % 2;
        // Any category other than FIRST, including null, maps to the second-passport screen name.
        if (idCategory != IdCategory.FIRST) {
            ScreenName s = ScreenName.TUTORIAL_SECOND_PASSPORT;
            int secondStep = flipCounter + 65;
            flipSeed = secondStep % 128;
            int secondParity = secondStep % 2;
            return s;
        }
        ScreenName s = ScreenName.PASSPORT_CAPTURE_TUTORIAL;
        int firstStep = flipSeed + 77;
        flipCounter = firstStep % 128;
        if (firstStep % 2 == 0) {
            return s;
        }
        throw null;
    }

    /**
     * Reports the passport scan module; only the counters vary.
     */
    @Override
    public Modules getModule() {
        int step = flipCounter + 63;
        flipSeed = step % 128;
        int parity = step % 2;
        Modules m = Modules.PASSPORT_SCAN;
        int nextStep = flipSeed + 89;
        flipCounter = nextStep % 128;
        if (nextStep % 2 == 0) {
            return m;
        }
        throw null;
    }

    /**
     * Callback for the exit dialog's confirm action; dialog and which are ignored.
     */
    private void onRetryDialogConfirmed(DialogInterface dialog, int which) {
        int step = flipSeed + 93;
        flipCounter = step % 128;
        // The parity of flipSeed+93 decides whether to continue. Example: flipSeed=109 gives 202,
        // which is even, so false is passed and scanFlow.onLeave runs instead of starting the next
        // screen.
        launchNextScreen(step % 2 != 0);
        int nextStep = flipSeed + 75;
        flipCounter = nextStep % 128;
        if (nextStep % 2 == 0) {
            return;
        }
        throw null;
    }

    @Override
    public void onBackPressed() {
        int i = binding.viewPager.getCurrentItem();
        // Back moves one page left until the first page; only there does it show the exit dialog.
        if (i != 0) {
            binding.viewPager.setCurrentItem(i - 1);
            return;
        }
        int step = flipSeed + 101;
        flipCounter = step % 128;
        int parity = step % 2;
        showExitConfirmationDialog(this::onRetryDialogConfirmed);
        int nextStep = flipCounter + 37;
        flipSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    private void continueToNext() {
        int step = flipSeed + 75;
        flipCounter = step % 128;
        int parity = step % 2;
        launchNextScreen(true);
        // Sent after startActivity and finish, which do not stop this method, so the event is
        // still recorded.
        EventUtils.sendContinueEvent(getRepository(), this);
        int nextStep = flipSeed + 9;
        flipCounter = nextStep % 128;
        if (nextStep % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * When continueTutorialFlow is false, the presenter's onLeave is called and no activity is
     * started.
     */
    private void launchNextScreen(boolean continueTutorialFlow) {
        int step = flipSeed + 97;
        flipCounter = step % 128;
        if (step % 2 == 0) {
            // Button enabled state is set before the decision to leave or launch, so it applies in
            // both cases.
            setNavButtonsEnabled();
            if (!continueTutorialFlow) {
                scanFlow.onLeave();
                return;
            }
        } else {
            setNavButtonsEnabled();
            int failure = 34 / 0;
            if (!continueTutorialFlow) {
                scanFlow.onLeave();
                return;
            }
        }
        // Each extra is forwarded only when non-null, so the next screen sees the same subset the
        // tutorial received.
        Intent intent = new Intent(this, nextActivityClass);
        if (validationPhase != null) {
            int phaseStep = flipSeed + 15;
            flipCounter = phaseStep % 128;
            int phaseParity = phaseStep % 2;
            int phaseKeyLength = 22 - TextUtils.indexOf("", "");
            Object[] phaseKey = new Object[1];
            decryptString("", phaseKeyLength, phaseKey);
            intent.putExtra(((String) phaseKey[0]).intern(), validationPhase);
        }
        if (idCategory != null) {
            int categoryKeyLength = 15 - (ViewConfiguration.getJumpTapTimeout() >> 16);
            Object[] categoryKey = new Object[1];
            decryptString("", categoryKeyLength, categoryKey);
            intent.putExtra(((String) categoryKey[0]).intern(), idCategory);
        }
        if (autocaptureUxMode != null) {
            int modeStep = flipCounter + 17;
            flipSeed = modeStep % 128;
            Object modeKey;
            if (modeStep % 2 != 0) {
                // getEdgeSlop() >> 16 is 0 for the framework slop value, so this key has length
                // 22, matching the one read in onCreate.
                int modeKeyLength = (ViewConfiguration.getEdgeSlop() >> 16) + 22;
                Object[] decoded = new Object[1];
                decryptString("", modeKeyLength, decoded);
                modeKey = decoded[0];
            } else {
                int modeKeyLength = 111 << ViewConfiguration.getEdgeSlop() + 78;
                Object[] decoded = new Object[1];
                decryptString("", modeKeyLength, decoded);
                modeKey = decoded[0];
            }
            intent.putExtra(((String) modeKey).intern(), autocaptureUxMode);
            int nextStep = flipCounter + 71;
            flipSeed = nextStep % 128;
            int nextParity = nextStep % 2;
        }
        if (scanStep != null) {
            // ImageFormat.getBitsPerPixel(0) returns -1 for the unknown format, giving 13, which
            // matches onCreate.
            int stepKeyLength = ImageFormat.getBitsPerPixel(0) + 14;
            Object[] stepKey = new Object[1];
            decryptString("", stepKeyLength, stepKey);
            intent.putExtra(((String) stepKey[0]).intern(), scanStep);
        }
        // finish removes the tutorial, so back from the next screen does not return here.
        startActivity(intent);
        finish();
    }

    private void goToNextPage() {
        int i2 = binding.viewPager.getCurrentItem();
        // Before the last page, the pager moves forward one item. On the last page, the next
        // button acts like skip: it launches the next screen and sends the continue event.
        if (i2 != pagerAdapter.getCount() - 1) {
            binding.viewPager.setCurrentItem(i2 + 1);
            int step = flipCounter + 105;
            flipSeed = step % 128;
            int parity = step % 2;
            return;
        }
        int step = flipSeed + 95;
        flipCounter = step % 128;
        int parity = step % 2;
        launchNextScreen(true);
        EventUtils.sendContinueEvent(getRepository(), this);
    }

    /**
     * Enables both buttons when flipSeed+107 is odd and disables both when it is even. Example:
     * flipSeed=109 gives 216, which is even, so both are disabled.
     */
    private void setNavButtonsEnabled() {
        int step = flipSeed + 107;
        flipCounter = step % 128;
        if (step % 2 != 0) {
            binding.nextButton.setEnabled(true);
            binding.skipButton.setEnabled(true);
        } else {
            binding.nextButton.setEnabled(false);
            binding.skipButton.setEnabled(false);
        }
        int nextStep = flipSeed + 103;
        flipCounter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Static accessor the page listener uses to reach the binding; it returns the field and steps
     * flipSeed.
     */
    static TutorialPassportBinding bindingOf(TutorialPassportActivity activity) {
        int base = flipCounter;
        int step = base + 83;
        flipSeed = step % 128;
        int parity = step % 2;
        TutorialPassportBinding current = activity.binding;
        int nextStep = base + 107;
        flipSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return current;
    }

    /**
     * Static accessor the page listener uses to read the adapter for its page count.
     */
    static TutorialPagerAdapter adapterOf(TutorialPassportActivity activity) {
        int step = flipSeed + 41;
        int seed = flipCounter = step % 128;
        int parity = step % 2;
        TutorialPagerAdapter adapter = activity.pagerAdapter;
        int nextStep = seed + 21;
        flipSeed = nextStep % 128;
        if (nextStep % 2 == 0) {
            int failure = 13 / 0;
            return adapter;
        }
        return adapter;
    }
}
