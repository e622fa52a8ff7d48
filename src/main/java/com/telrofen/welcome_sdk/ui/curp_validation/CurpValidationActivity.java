/*
 * Runs a CURP entry and validation flow as an activity. It picks the first screen, reacts to
 * callbacks from its input, lookup, retry and confirmation fragments, and turns outcomes into
 * analytics events and results for an injected callback. A CURP can arrive three ways: from the
 * launching intent (loadCurpFromIntent), as typed input (onCurpSubmitted), or from a
 * name-and-birth-date lookup (onFormSubmitted). When the flow config enables validation and a
 * non-blank CURP is held, the confirmation screen comes first. Outcomes pass through reportResult,
 * which sends one failed attempt back to input and delivers a final result otherwise; two static
 * counters, updated mod 128 in most methods, pick branches by parity.
 */
package com.telrofen.welcome_sdk.ui.curp_validation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.commons.ui.BaseScreen;
import com.telrofen.welcome_sdk.commons.utils.EventUtils;
import com.telrofen.welcome_sdk.commons.utils.StringUtils;
import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.CurpValidationResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.ui.BaseSelfieActivity;
import com.obfuscation.strings.DigraphState;

import java.util.Map;

public class CurpValidationActivity extends BaseSelfieActivity implements CurpValidationView,
        CurpInputFragment.CurpInputListener, CurpRetryFragment.CurpRetryListener,
        CurpLookupFragment.CurpLookupListener,
        CurpConfirmationFragment.CurpConfirmationListener {

    /**
     * Character table used by decodeString; initDecodeTable sets it, and decodeString unmasks a
     * copy of its entries before any lookup.
     */
    private static char[] decodeTable;
    /**
     * Masked value from which decodeString derives the grid width used to split each character
     * into a row and a column.
     */
    private static char decodeKey;
    // Counters driving the opaque branch checks
    private static int branchCounter = 1;
    /**
     * decodeState and decodeCounter do the same parity-driven branch selection as the branch
     * counters, but only inside decodeString.
     */
    private static int decodeState;
    private static int decodeCounter = 1;
    /**
     * branchState and branchCounter are written alternately: a method adds a constant to one,
     * stores the sum mod 128 in the other and uses the sum's parity to choose a branch, so
     * canGoBack, isRetryEnabled and onFailure depend on the order of earlier calls.
     */
    private static int branchState;

    static {
        // The table and key must be set before any decodeString call, which is why this runs first
        // in the static initializer.
        initDecodeTable();
        Color.alpha(0);
        MotionEvent.axisFromString("");
        int next = branchCounter + 71;
        branchState = next % 128;
        if ((next % 2 == 0 ? 1 : 0) == 0) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Receives every result; no assignment to it appears in this class, so it must come from the
     * injection in onCreate.
     */
    CurpResultCallback resultCallback;

    /**
     * CURP read from the launching intent; it stays null until loadCurpFromIntent finds an intent,
     * and isCurpPresent treats null or blank as absent.
     */
    private String curpValue = null;
    /**
     * Counts onResult calls; reportResult gets the value from before the call, so the first
     * failure sees 0 and is offered a retry.
     */
    private int attemptCount = 0;

    /**
     * Separate counter for onValidationEvent, read and then incremented the same way, so the two
     * paths grant their retry independently.
     */
    private int eventCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection follows super.onCreate and must come before any fragment callback, because
        // every result path dereferences resultCallback.
        CurpValidationInjector.builder()
                .appComponent(IncodeWelcome.getInstance().getSdkComponent())
                .curpValidationModule(new CurpValidationModule(this))
                .build()
                .inject(this);
        int next = branchState + 91;
        branchCounter = next % 128;
        if ((next % 2 == 0 ? 0 : 1) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public boolean canGoBack() {
        // Back is allowed only when branchState + 1 is even: branchState 3 gives 4 and true, while
        // branchState 4 gives 5 and false.
        int next = branchState + 1;
        branchCounter = next % 128;
        return (next % 2 == 0 ? 1 : 0) == 1;
    }

    @Override
    public void onFormSubmitted(String firstName, String middleName, String lastName,
                                int dayOfMonth, String month, int year) {
        int counter = CurpValidationActivity.branchCounter;
        int next = counter + 5;
        branchState = next % 128;
        int parity = next % 2;
        int attempts = attemptCount;
        boolean enabled = true;
        boolean firstAttempt;
        // firstAttempt can be true only when no onResult call has been counted yet; even then the
        // parity of branchCounter + 109 decides, with an even sum giving true.
        if ((attempts <= 0 ? 0 : 1) != 0) {
            firstAttempt = false;
        } else {
            counter += 109;
            int state = counter % 128;
            branchState = state;
            firstAttempt = (counter % 2 != 0 ? 13 : 3) != 3 ? false : enabled;
            state += 77;
            CurpValidationActivity.branchCounter = state % 128;
            int stateParity = state % 2;
        }
        // The lookup fragment gets the form fields as passed; with attemptCount 1, for example, it
        // always receives false.
        pushFragment(CurpLookupFragment
                .newInstance(firstName, middleName, lastName, dayOfMonth, month, year, firstAttempt));
    }

    @Override
    public BaseScreen<?> createContentFragment() {
        // isCurpPresent needs both the flow-config switch and a non-blank curpValue, so a CURP
        // from the intent is ignored when validation is disabled.
        if (isCurpPresent()) {
            int next = branchCounter + 65;
            branchState = next % 128;
            String curp;
            boolean flag;
            if ((next % 2 != 0 ? 7 : 99) != 99) {
                curp = curpValue;
                flag = true;
            } else {
                curp = curpValue;
                flag = false;
            }
            // The confirmation flag is true when branchCounter + 65 is odd and false when it is
            // even.
            return CurpConfirmationFragment.newInstance(curp, flag);
        }
        // Without a usable CURP the flow starts at manual entry.
        CurpInputFragment inputFragment = CurpInputFragment.newInstance();
        int next = branchState + 107;
        branchCounter = next % 128;
        if ((next % 2 == 0 ? 16 : 26) == 26) {
            return inputFragment;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void onUserCancelled() {
        // Cancellation goes straight to the callback as USER_CANCELLED, with no analytics event
        // and no change to either attempt counter.
        resultCallback.deliverResult(new CurpValidationResult(ResultCode.USER_CANCELLED));
        int next = branchCounter + 123;
        branchState = next % 128;
        int parity = next % 2;
    }

    @Override
    public boolean isRetryEnabled() {
        // Returns true exactly when branchState + 113 is even, so the answer follows counter
        // state, not the number of attempts.
        int next = branchState + 113;
        branchCounter = next % 128;
        return !(next % 2 != 0);
    }

    @Override
    public void onResult(String curp, boolean success, Map<String, Object> response) {
        int next = branchCounter + 95;
        branchState = next % 128;
        int previousAttempts;
        int updatedAttempts;
        // When branchCounter + 95 is odd the count is halved (2 becomes 1, 0 stays 0); when it is
        // even the count increments.
        if ((next % 2 != 0 ? 0 : 1) != 1) {
            previousAttempts = attemptCount;
            updatedAttempts = previousAttempts >> 1;
        } else {
            previousAttempts = attemptCount;
            updatedAttempts = previousAttempts + 1;
        }
        attemptCount = updatedAttempts;
        // The count from before the update is passed, so reportResult decides between retry and
        // final result from the attempts made before this one.
        reportResult(curp, success, response, previousAttempts);
        int step = branchCounter + 69;
        branchState = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 1) {
            try {
                int quotient = 76 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    private void reportResult(String curp, boolean success,
                                 Map<String, Object> response, int attemptCount) {
        int next = branchState + 67;
        int nextCounter = next % 128;
        branchCounter = nextCounter;
        if (next % 2 != 0) {
            int one = 1;
            int zero = 0;
            // A failure with no earlier attempt (attemptCount 0) logs CURP_VALIDATION_FAILED and
            // sends a failed attempt. A failure at attemptCount 1 or more falls to the else branch
            // and ends the flow instead.
            if (!success && attemptCount <= 0) {
                EventUtils.sendEvent(getRepository(), Event.CURP_VALIDATION_FAILED,
                        Modules.CURP_VALIDATION, getScreenName());
                // sendFailure calls deliverFailedAttempt, so the callback sees an intermediate
                // attempt rather than a completion.
                sendFailure(curp, success, response);
                // Unless shouldSkipRetry() returns true, the content screen is shown again with a
                // fresh input fragment so the user can enter a CURP once more.
                if ((!shouldSkipRetry() ? 1 : zero) == 1) {
                    int step = branchState + 45;
                    branchCounter = step % 128;
                    if ((step % 2 == 0 ? 97 : 26) == 26) {
                        showContentScreen();
                        pushFragment(CurpInputFragment.newInstance());
                        return;
                    }
                    showContentScreen();
                    pushFragment(CurpInputFragment.newInstance());
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            } else {
                Event event;
                // The event follows the success flag: CURP_VALIDATION_FAILED for a repeated
                // failure, CURP_VALIDATION_SUCCEEDED otherwise.
                if ((success ? 18 : 71) != 18) {
                    event = Event.CURP_VALIDATION_FAILED;
                } else {
                    nextCounter += 45;
                    branchState = nextCounter % 128;
                    if ((nextCounter % 2 != 0 ? 0 : one) != 0) {
                        event = Event.CURP_VALIDATION_SUCCEEDED;
                    } else {
                        event = Event.CURP_VALIDATION_SUCCEEDED;
                        try {
                            int quotient = 78 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                }
                EventUtils.sendEvent(getRepository(), event, Modules.CURP_VALIDATION, getScreenName());
                // A final outcome, even a failed one, goes out through sendSuccess; the success
                // flag inside the result carries the real outcome.
                sendSuccess(curp, success, response);
            }
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public boolean isCurpValid() {
        int next = branchState + 87;
        branchCounter = next % 128;
        int parity = next % 2;
        // Validity here means only that isCurpPresent holds; this method makes no format check of
        // curpValue.
        if ((isCurpPresent() ? 81 : 36) != 81) {
            return false;
        }
        int step = branchCounter + 83;
        branchState = step % 128;
        if ((step % 2 != 0 ? 49 : 23) != 49) {
            return true;
        }
        try {
            int quotient = 79 / 0;
            return true;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public ScreenName getScreenName() {
        // Returns VALIDATE_CURP, which reportResult also uses as the screen name for every
        // analytics event it sends.
        int next = branchCounter + 51;
        branchState = next % 128;
        if ((next % 2 != 0 ? 0 : 1) == 1) {
            ScreenName name = ScreenName.VALIDATE_CURP;
            int step = branchState + 101;
            branchCounter = step % 128;
            int parity = step % 2;
            return name;
        }
        ScreenName name = ScreenName.VALIDATE_CURP;
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void onRetry() {
        int next = branchState + 111;
        branchCounter = next % 128;
        int parity = next % 2;
        // Retry only pushes CurpRetryFragment; no counter or result changes here.
        pushFragment(CurpRetryFragment.newInstance());
        int step = branchCounter + 65;
        branchState = step % 128;
        if ((step % 2 != 0 ? 19 : 33) == 33) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void onFailure(String curp) {
        int next = branchState + 23;
        branchCounter = next % 128;
        // The success flag sent with this failure is true when branchState + 23 is even (for
        // example 1 gives 24 and true); the response map is always null.
        sendFailure(curp, (next % 2 == 0 ? 47 : 65) == 47, null);
    }

    @Override
    public void loadCurpFromIntent() {
        int next = branchState + 105;
        branchCounter = next % 128;
        if ((next % 2 == 0 ? 0 : 1) == 1) {
            // When the activity has no intent, nothing is read and curpValue stays null.
            Intent intent = getIntent();
            if (intent != null) {
                int step = branchCounter + 61;
                branchState = step % 128;
                int parity = step % 2;
                float complexToFloat = TypedValue.complexToFloat(0);
                byte shift = (byte) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                int length = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 10;
                Object[] decoded = new Object[1];
                // The extra's key is produced by decodeString, and the result is interned before
                // the lookup.
                decodeString(shift, length, "", decoded);
                // A missing extra yields null, which isCurpPresent treats as no CURP.
                curpValue = intent.getStringExtra(((String) decoded[0]).intern());
            }
            return;
        }
        getIntent();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void onValidationEvent(String curp, boolean success, Map<String, Object> response) {
        int next = branchState + 23;
        branchCounter = next % 128;
        int parity = next % 2;
        // Read, then increment: the first event reports 0 and can trigger a retry, while later
        // events report at least 1.
        int i = eventCount;
        eventCount = i + 1;
        reportResult(curp, success, response, i);

        int step = branchCounter + 125;
        branchState = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void onCurpSubmitted(String curp) {
        int next = branchCounter + 29;
        branchState = next % 128;
        int parity = next % 2;
        // When validation is enabled, the typed CURP goes to confirmation; otherwise it is
        // accepted at once as a final result with success false and no response.
        int validationFlag = IncodeWelcome.getInstance().getFlowConfig().isCurpValidationEnabled() ? 88 : 15;
        int one = 1;
        if (validationFlag != 15) {
            pushFragment(CurpConfirmationFragment.newInstance(curp, true));
            return;
        }
        sendSuccess(curp, false, null);
        int step = branchCounter + 1;
        branchState = step % 128;
        if ((step % 2 != 0 ? 0 : one) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * True only when the flow config enables CURP validation and curpValue is not blank; a null
     * value gives false.
     */
    private boolean isCurpPresent() {
        if ((IncodeWelcome.getInstance().getFlowConfig().isCurpValidationEnabled() ? 1 : 0) != 0) {
            int next = branchState + 77;
            branchCounter = next % 128;
            if ((next % 2 == 0 ? 1 : 0) != 0) {
                StringUtils.isNotBlank(this.curpValue);
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }

            if (StringUtils.isNotBlank(this.curpValue)) {
                int step = branchState + 15;
                branchCounter = step % 128;
                int parity = step % 2;
                return true;
            }
        }
        return false;
    }

    @Override
    public Modules getModule() {
        int next = branchState + 59;
        branchCounter = next % 128;
        int parity = next % 2;
        // Module tag shared with the analytics events sent from reportResult.
        Modules module = Modules.CURP_VALIDATION;
        int step = branchCounter + 23;
        branchState = step % 128;
        int stepParity = step % 2;
        return module;
    }

    private void sendSuccess(String curp, boolean success, Map<String, Object> response) {
        // Final delivery. The result carries ResultCode.SUCCESS whatever the outcome, and its last
        // constructor argument is true.
        resultCallback.deliverResult(new CurpValidationResult(ResultCode.SUCCESS, curp, success, response, true));
        int next = branchState + 59;
        branchCounter = next % 128;
        int parity = next % 2;
    }

    private void sendFailure(String curp, boolean success, Map<String, Object> response) {
        // Same result shape as sendSuccess, including ResultCode.SUCCESS, but sent through
        // deliverFailedAttempt and with false as the last argument.
        resultCallback.deliverFailedAttempt(new CurpValidationResult(ResultCode.SUCCESS, curp, success, response, false));
        int next = branchState + 81;
        branchCounter = next % 128;
        int parity = next % 2;
    }

    /**
     * Called from the static initializer before any decoding; sets the masked key and an empty
     * table.
     */
    static void initDecodeTable() {
        decodeKey = '\u9125';
        decodeTable = new char[]{};
    }

    // Decodes a digraph-substituted string of the given length into out[0].
    private static void decodeString(byte shift, int length, String encoded, Object[] out) {
        // A null encoded string passes through as a null array.
        char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        DigraphState state = new DigraphState();
        char[] table = CurpValidationActivity.decodeTable;
        // When a table exists, its entries are unmasked into a new array by XOR with the low 16
        // bits of the long constant; the stored table itself is left unchanged.
        if ((table != null ? 16 : 27) != 27) {
            int next = decodeCounter + 49;
            decodeState = next % 128;
            int tableLength;
            char[] unmasked;
            int index;
            if (next % 2 != 0) {
                tableLength = table.length;
                unmasked = new char[tableLength];
                index = 1;
            } else {
                tableLength = table.length;
                unmasked = new char[tableLength];
                index = 0;
            }
            while ((index < tableLength ? 66 : 35) == 66) {
                int step = decodeState + 57;
                decodeCounter = step % 128;
                if (step % 2 == 0) {
                    unmasked[index] = (char) (int) (table[index] ^ 0x5000990411c79126L);
                    index *= 0;
                    continue;
                }
                unmasked[index] = (char) (int) (table[index] ^ 0x5000990411c79126L);
                index++;
            }
            table = unmasked;
        }
        // The grid width comes from decodeKey through the same mask; each character c is split
        // into row c / key and column c % key.
        char key = (char) (int) (decodeKey ^ 0x5000990411c79126L);
        char[] output = new char[length];
        int pairedLength;
        // With an odd length the last character has no partner, so it is decoded alone by
        // subtracting shift and left out of the pair loop; length 7, for example, pairs positions
        // 0 to 5.
        if (length % 2 != 0) {
            int next = decodeCounter + 67;
            decodeState = next % 128;
            int parity = next % 2;
            pairedLength = length - 1;
            output[pairedLength] = (char) (input[pairedLength] - shift);
        } else {
            pairedLength = length;
        }
        if (pairedLength > 1) {
            int next = decodeCounter + 47;
            decodeState = next % 128;
            if (next % 2 != 0) {}
            state.index = 0;
            while (true) {
                int position = state.index;
                if (position >= pairedLength) {
                    break;
                }
                char first = input[position];
                state.firstChar = first;
                char second = input[position + 1];
                state.secondChar = second;
                // Two equal characters are not looked up in the table; each just has shift
                // subtracted.
                if (first == second) {
                    output[position] = (char) (first - shift);
                    output[position + 1] = (char) (second - shift);
                } else {
                    int firstRow = first / key;
                    state.firstRow = firstRow;
                    int firstColumn = first % key;
                    state.firstColumn = firstColumn;
                    int secondRow = second / key;
                    state.secondRow = secondRow;
                    int secondColumn = second % key;
                    state.secondColumn = secondColumn;
                    // Same column: both rows step back by one with wrap-around, so row 0 becomes
                    // row key - 1.
                    if (firstColumn == secondColumn) {
                        int step = decodeState + 17;
                        decodeCounter = step % 128;
                        int parity = step % 2;
                        int shiftedFirstRow = state.firstRow = (firstRow + key - 1) % key;
                        int shiftedSecondRow = state.secondRow = (secondRow + key - 1) % key;
                        output[position] = table[shiftedFirstRow * key + firstColumn];
                        output[position + 1] = table[shiftedSecondRow * key + secondColumn];
                    } else if (firstRow == secondRow) {
                        int step = decodeState + 51;
                        decodeCounter = step % 128;
                        int parity = step % 2;
                        int shiftedFirstColumn = state.firstColumn = (firstColumn + key - 1) % key;
                        int shiftedSecondColumn = state.secondColumn = (secondColumn + key - 1) % key;
                        output[position] = table[firstRow * key + shiftedFirstColumn];
                        output[position + 1] = table[secondRow * key + shiftedSecondColumn];
                    } else {
                        // Otherwise the columns are swapped. With key 5, chars 7 and 13 (rows 1
                        // and 2, columns 2 and 3) become table[8] and table[12].
                        output[position] = table[firstRow * key + secondColumn];
                        output[position + 1] = table[secondRow * key + firstColumn];
                    }
                }
                // Pairs advance by two; state holds the current pair and its grid coordinates.
                position += 2;
                state.index = position;
            }
        }
        int index = 0;
        // A final pass XORs each decoded character with a fixed 16-bit mask on the branch that
        // advances one position at a time.
        while ((index < length ? 1 : 0) == 1) {
            int step = decodeState + 29;
            decodeCounter = step % 128;
            if (step % 2 == 0) {
                output[index] &= 0x499f;
                index += 90;
                continue;
            }
            output[index] ^= 0x359a;
            index++;
        }
        // The decoded text is returned through out[0], since the method has no return value.
        out[0] = new String(output);
    }
}
