/*
 * Shows a paged tutorial before the front of an ID is captured, then either opens the capture
 * screen or ends the scan flow. onCreate inflates the layout, injects flowController through a
 * Dagger component, and reads its launch extras. It reads each extra under a key string that
 * decodeString builds at run time, and it wires the pager and both buttons. Back steps the pager
 * back or asks to exit, and backButton steps forward until the last page. launchNextScreen(true)
 * sends the same extras on to nextActivityClass under keys built the same way and finishes this
 * screen. launchNextScreen(false) hands the exit to flowController, and it relies on onCreate
 * having filled the fields.
 */
package com.telrofen.welcome_sdk.ui.tutorial;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.viewpager.widget.ViewPager;

import javax.inject.Inject;

import adapters.TutorialPagerAdapter;
import bindings.TutorialFrontBinding;
import com.stringcipher.state.DigraphState;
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

/**
 * Tutorial shown before capturing the front of an ID document.
 * The user pages through the tutorial and then continues to the capture screen.
 */
public class TutorialFrontActivity extends BaseActivity implements ScreenHost {

    /**
     * Key for the grid width used by decodeString; it is XORed with the same 64-bit constant as
     * the table before use.
     */
    private static char tableWidthKey = '\u9120';
    /**
     * Substitution grid read row by row by decodeString, indexed as row * width + column; each
     * entry is XORed with a constant before lookup.
     */
    private static char[] cipherTable = {};

    /**
     * View binding set in onCreate; all pager and button access goes through it, so none of those
     * handlers may run before onCreate.
     */
    private TutorialFrontBinding binding;
    /**
     * Supplied by the Dagger injection in onCreate and used only on the exit path of
     * launchNextScreen.
     */
    @Inject
    ScanFlowController flowController;

    /**
     * Launch extras below are read once in onCreate and forwarded unchanged to the next screen by
     * launchNextScreen.
     */
    private IdCategory idCategory;
    private boolean replayMode;
    private TutorialPagerAdapter pagerAdapter;
    private Class<? extends ValidationBaseActivity> nextActivityClass;
    private ValidationPhase validationPhase;
    /**
     * Guards the accessibility announcement so it fires on the first onStart only.
     */
    private boolean hasStarted = false;
    private boolean skipIntro;
    private IdScan.AutocaptureUXMode autocaptureUxMode;
    private IdScan.ScanStep scanStep;
    private boolean forceRetake;

    /* override BaseActivity hooks*/

    @Override
    public boolean isProgressVisible() {
        // Tells BaseActivity to show its progress indicator on this screen.
        return true;
    }

    @Override
    public Modules getModule() {
        return Modules.ID;
    }

    /* onCreate block and hooks */

    @Override
    protected void onStart() {
        super.onStart();
        // to show message on very first appearance
        if (!hasStarted) {
            hasStarted = true;
            announceAccessibleText(StringResIds.tutorialHint);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through the tutorial pages first; only on page 0 does it offer to leave the
        // flow.
        int pageNumber = binding.pager.getCurrentItem();
        if (pageNumber != 0) {
            binding.pager.setCurrentItem(pageNumber - 1);
            return;
        }

        // A confirmed exit goes through onExitConfirmed to launchNextScreen(false), which ends the
        // flow rather than opening capture.
        showExitConfirmationDialog((di, which) -> onExitConfirmed(di, which));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before the listeners and the posted width task below use it.
        binding = TutorialFrontBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Injection fills flowController; it has to come before any path that can reach
        // launchNextScreen(false).
        DaggerTutorialComponent.builder()
                .sdkComponent(IncodeWelcome.getInstance().getSdkComponent())
                .tutorialModule(new TutorialModule(this))
                .build().inject(this);

        // equalize width for both buttons
        binding.continueButton.post(() -> {
            // Posted to the button's queue so it runs after the current layout pass, when both
            // buttons have measured widths to compare.
            equalizeButtonWidths();
        });

        // Each extra's key comes from decodeString, given a length and a shift byte computed from
        // platform calls; the key returned in out[0] is interned before lookup.
        int categoryKeyLength = View.getDefaultSize(0, 0) + 15;
        byte categoryKeyShift = (byte) (TextUtils.lastIndexOf("", '0', 0, 0) + 115);
        Object[] categoryKey = new Object[1];
        decodeString("", categoryKeyLength, categoryKeyShift, categoryKey);
        // Left null if the extra is absent; getScreenName then reports the second-ID screen name.
        idCategory = (IdCategory) getIntent().getSerializableExtra(((String) categoryKey[0]).intern());

        float scrollFriction = ViewConfiguration.getScrollFriction();
        int replayKeyLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 31;
        byte replayKeyShift = (byte) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 24);
        Object[] replayKey = new Object[1];
        decodeString("", replayKeyLength, replayKeyShift, replayKey);
        // Boolean flags default to false when the extra is missing.
        replayMode = getIntent().getBooleanExtra(((String) replayKey[0]).intern(), false);

        int skipIntroKeyLength = Drawable.resolveOpacity(0, 0) + 32;
        byte skipIntroKeyShift = (byte) (53 - TextUtils.indexOf("", '0', 0, 0));
        Object[] skipIntroKey = new Object[1];
        decodeString("", skipIntroKeyLength, skipIntroKeyShift, skipIntroKey);
        skipIntro = getIntent().getBooleanExtra(((String) skipIntroKey[0]).intern(), false);

        int uxModeKeyLength = TextUtils.getCapsMode("", 0, 0) + 22;
        byte uxModeKeyShift = (byte) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 23);
        Object[] uxModeKey = new Object[1];
        decodeString("", uxModeKeyLength, uxModeKeyShift, uxModeKey);
        // Parcelable extra; null when the caller did not supply one, and forwarded as-is.
        autocaptureUxMode = getIntent().getParcelableExtra(((String) uxModeKey[0]).intern());

        int scanStepKeyLength = 13 - (ViewConfiguration.getTapTimeout() >> 16);
        byte scanStepKeyShift = (byte) (111 - View.MeasureSpec.getSize(0));
        Object[] scanStepKey = new Object[1];
        decodeString("", scanStepKeyLength, scanStepKeyShift, scanStepKey);
        scanStep = (IdScan.ScanStep) getIntent().getSerializableExtra(((String) scanStepKey[0]).intern());

        int retakeKeyLength = TextUtils.indexOf("", "", 0, 0) + 13;
        float minVolume = AudioTrack.getMinVolume();
        byte retakeKeyShift = (byte) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 46);
        Object[] retakeKey = new Object[1];
        decodeString("", retakeKeyLength, retakeKeyShift, retakeKey);
        forceRetake = getIntent().getBooleanExtra(((String) retakeKey[0]).intern(), false);

        // Reports the tutorial as shown, tagged with the ID category read above.
        EventUtils.sendTutorialShownEvent(getRepository(), this, idCategory);

        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        binding.pager.setAdapter(pagerAdapter);

        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The last page relabels backButton as finish; every other page shows next,
                // matching advanceOrContinue, which proceeds only from the last page.
                if (position == pagerAdapter.getCount() - 1) {
                    binding.backButton.setText(StringResIds.finishLabel);
                } else {
                    binding.backButton.setText(StringResIds.nextLabel);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        long elapsedRealtime = SystemClock.elapsedRealtime();
        int nextActivityKeyLength = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 19;
        byte nextActivityKeyShift = (byte) (TextUtils.lastIndexOf("", '0', 0) + 93);
        Object[] nextActivityKey = new Object[1];
        decodeString("", nextActivityKeyLength, nextActivityKeyShift, nextActivityKey);
        // An optional override of the screen opened after the tutorial.
        nextActivityClass = (Class) getIntent().getSerializableExtra(((String) nextActivityKey[0]).intern());
        // Without the override, capture continues in ValidationActivity.
        if (nextActivityClass == null) {
            nextActivityClass = ValidationActivity.class;
        }

        int phaseKeyLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 22;
        byte phaseKeyShift = (byte) (125 - TextUtils.lastIndexOf("", '0'));
        Object[] phaseKey = new Object[1];
        decodeString("", phaseKeyLength, phaseKeyShift, phaseKey);
        // May stay null; launchNextScreen forwards it only when present.
        validationPhase = (ValidationPhase) getIntent().getSerializableExtra(((String) phaseKey[0]).intern());

        /* setup on click listeners */

        binding.continueButton.setOnClickListener(v -> onContinueClicked(v));
        // Despite its name, backButton moves forward through the pages, through advanceOrContinue.
        binding.backButton.setOnClickListener(v -> onBackClicked(v));
    }

    /*******************/
    /* onClick actions */
    /*******************/

    private void onContinueClicked(View source) {
        // Continue skips any remaining pages and goes straight to capture.
        proceedToNext();
    }

    private void onBackClicked(View source) {
        advanceOrContinue();
    }

    /*******************/
    /* helper methods */
    /*******************/

    private void proceedToNext() {
        // Starts the next screen first; the continue event is sent afterwards.
        launchNextScreen(true);
        EventUtils.sendContinueEvent(getRepository(), this);
    }

    private void equalizeButtonWidths() {
        // Gives both buttons the same width, then pins backButton's width so its next/finish label
        // changes do not resize it.
        LayoutUtils.equalizeWidths(binding.continueButton, binding.backButton);
        LayoutUtils.setFixedWidth(binding.backButton);
    }

    private void onExitConfirmed(DialogInterface dlg, int which) {
        // Exit path: no intent is built and flowController closes the flow.
        launchNextScreen(false);
    }

    private void advanceOrContinue() {
        int pageNumber = binding.pager.getCurrentItem();
        // Proceeds only from the last page, for example page 2 of a 3-page adapter; otherwise it
        // moves one page forward.
        if (pageNumber == pagerAdapter.getCount() - 1) {
            proceedToNext();
        } else {
            binding.pager.setCurrentItem(pageNumber + 1);
        }
    }

    private void disableNavButtons() {
        binding.backButton.setEnabled(false);
        binding.continueButton.setEnabled(false);
    }

    private void launchNextScreen(boolean showFirstTimeInstruction) {
        // Both buttons are disabled before navigating so extra taps during the transition cannot
        // start a second launch.
        disableNavButtons();
        if (showFirstTimeInstruction) {
            Intent intent = new Intent(this, nextActivityClass);
            // The phase extra is added only when one was received, so a null phase is never put on
            // the intent.
            if (validationPhase != null) {
                float maxVolume = AudioTrack.getMaxVolume();
                int phaseKeyLength = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 21;
                byte phaseKeyShift = (byte) (126 - TextUtils.getTrimmedLength(""));
                Object[] phaseKey = new Object[1];
                decodeString("", phaseKeyLength, phaseKeyShift, phaseKey);
                intent.putExtra(((String) phaseKey[0]).intern(), validationPhase);
            }
            double quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int categoryKeyLength = 15 - (quartSecDegrees > 0.0 ? 1 : quartSecDegrees == 0.0 ? 0 : -1);
            byte categoryKeyShift = (byte) (TextUtils.indexOf("", '0') + 115);
            Object[] categoryKey = new Object[1];
            decodeString("", categoryKeyLength, categoryKeyShift, categoryKey);
            // Every remaining extra is copied under a key built by decodeString, mirroring the
            // reads in onCreate.
            intent.putExtra(((String) categoryKey[0]).intern(), idCategory);

            int replayKeyLength = (ViewConfiguration.getTouchSlop() >> 8) + 32;
            byte replayKeyShift = (byte) (ExpandableListView.getPackedPositionGroup(0L) + 24);
            Object[] replayKey = new Object[1];
            decodeString("", replayKeyLength, replayKeyShift, replayKey);
            intent.putExtra(((String) replayKey[0]).intern(), replayMode);

            int skipIntroKeyLength = 32 - (android.os.Process.myTid() >> 22);
            byte skipIntroKeyShift = (byte) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 54);
            Object[] skipIntroKey = new Object[1];
            decodeString("", skipIntroKeyLength, skipIntroKeyShift, skipIntroKey);
            intent.putExtra(((String) skipIntroKey[0]).intern(), skipIntro);

            int uxModeKeyLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 22;
            byte uxModeKeyShift = (byte) (23 - TextUtils.getCapsMode("", 0, 0));
            Object[] uxModeKey = new Object[1];
            decodeString("", uxModeKeyLength, uxModeKeyShift, uxModeKey);
            intent.putExtra(((String) uxModeKey[0]).intern(), autocaptureUxMode);

            int scanStepKeyLength = 13 - ExpandableListView.getPackedPositionType(0L);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            byte scanStepKeyShift = (byte) (112 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
            Object[] scanStepKey = new Object[1];
            decodeString("", scanStepKeyLength, scanStepKeyShift, scanStepKey);
            intent.putExtra(((String) scanStepKey[0]).intern(), scanStep);

            int retakeKeyLength = 13 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
            byte retakeKeyShift = (byte) (View.combineMeasuredStates(0, 0) + 46);
            Object[] retakeKey = new Object[1];
            decodeString("", retakeKeyLength, retakeKeyShift, retakeKey);
            intent.putExtra(((String) retakeKey[0]).intern(), forceRetake);
            // Starts the capture screen with all the forwarded extras.
            startActivity(intent);
            // Finishing removes the tutorial, so going back from capture does not land here again.
            finish();
        } else {
            // Exit path: flowController is responsible for closing the flow.
            flowController.finishFlow();
        }
    }

    // Decodes an obfuscated string pairwise through the substitution table; the result is put in out[0].
    private static void decodeString(String encoded, int length, byte shift, Object[] out) {
        // Builds a string of the given length from encoded. Characters are taken in pairs, mapped
        // through a grid of width columns, then every character is XORed with a fixed mask. The
        // result is stored in out[0]; the method returns nothing.
        char[] input = encoded != null ? encoded.toCharArray() : null;
        DigraphState state = new DigraphState();
        // The grid is decoded into a fresh array each call, so the static cipherTable itself is
        // never changed.
        char[] table = cipherTable;
        if (table != null) {
            int tableLength = table.length;
            char[] decodedTable = new char[tableLength];
            for (int index = 0; index < tableLength; index++) {
                // The XOR is done on a long, and the casts keep only its low 16 bits, so only the
                // constant's low 16 bits affect the table.
                decodedTable[index] = (char) (int) (table[index] ^ 0x5000990411c79126L);
            }
            table = decodedTable;
        }
        // Width is decoded with the same constant; it serves as both the column count and the row
        // modulus below.
        char width = (char) (int) (tableWidthKey ^ 0x5000990411c79126L);
        char[] output = new char[length];
        int pairedLength;
        // With an odd length the final character has no partner: it is only reduced by shift and
        // is left out of the pair loop.
        if (length % 2 != 0) {
            pairedLength = length - 1;
            output[pairedLength] = (char) (input[pairedLength] - shift);
        } else {
            pairedLength = length;
        }
        // DigraphState mirrors the loop's current position, characters, rows and columns as the
        // pairs are processed.
        if (pairedLength > 1) {
            state.position = 0;
            while (true) {
                int position = state.position;
                if (position >= pairedLength) {
                    break;
                }
                char first = input[position];
                state.firstChar = first;
                char second = input[position + 1];
                state.secondChar = second;
                // Identical characters in a pair are not looked up in the grid; each is only
                // reduced by shift.
                if (first == second) {
                    output[position] = (char) (first - shift);
                    output[position + 1] = (char) (second - shift);
                } else {
                    // A character's grid cell is its value divided by and taken modulo width; with
                    // width 5, the value 12 sits at row 2, column 2.
                    int firstRow = first / width;
                    state.firstRow = firstRow;
                    int firstColumn = first % width;
                    state.firstColumn = firstColumn;
                    int secondRow = second / width;
                    state.secondRow = secondRow;
                    int secondColumn = second % width;
                    state.secondColumn = secondColumn;
                    if (firstColumn != secondColumn) {
                        // Same row: each column moves one step left with wraparound, so with width
                        // 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                        if (firstRow == secondRow) {
                            int shiftedFirstColumn = state.firstColumn = (firstColumn + width - 1) % width;
                            int shiftedSecondColumn = state.secondColumn = (secondColumn + width - 1) % width;
                            output[position] = table[firstRow * width + shiftedFirstColumn];
                            output[position + 1] = table[secondRow * width + shiftedSecondColumn];
                        } else {
                            // Different row and column: the two characters swap columns and keep
                            // their rows, taking the opposite corners of their rectangle.
                            output[position] = table[firstRow * width + secondColumn];
                            output[position + 1] = table[secondRow * width + firstColumn];
                        }
                    } else {
                        // Same column: each row moves one step up and wraps modulo width, so the
                        // grid is used as width rows by width columns.
                        int shiftedFirstRow = state.firstRow = (firstRow + width - 1) % width;
                        int shiftedSecondRow = state.secondRow = (secondRow + width - 1) % width;
                        output[position] = table[shiftedFirstRow * width + firstColumn];
                        output[position + 1] = table[shiftedSecondRow * width + secondColumn];
                    }
                }
                // Advances by a whole pair; pairedLength is even, so the loop never reads past the
                // last pair.
                position += 2;
                state.position = position;
            }
        }
        for (int index = 0; index < length; index++) {
            // The mask is applied after the grid step and to every character, including the odd
            // trailing one.
            output[index] ^= 0x359a;
        }
        out[0] = new String(output);
    }

    /********************/
    /* ScreenHost block */
    /********************/

    @Override
    public ScreenName getScreenName() {
        // Only IdCategory.FIRST yields the front-ID tutorial name; any other value, null included,
        // yields the second-ID name.
        return idCategory == IdCategory.FIRST
                ? ScreenName.FRONT_ID_CAPTURE_TUTORIAL
                : ScreenName.TUTORIAL_FRONT_SECOND_ID;
    }
}
