/*
 * Hosts the in-call screen, InCallFragment, in fragment_container and passes error details from
 * intent extras into it. Both onCreate and onNewIntent run handleErrorExtras before building the
 * fragment, because the factory reads the resulting errorReason, errorMessage and isConflict
 * fields. A new intent either replaces the fragment with a fresh one or, when it carries
 * "ujet_menu_id", shows a call-interrupted dialog instead. A first back press goes to the email,
 * phone input or time picker fragment, in that order, before falling back to popping the back
 * stack or finishing.
 */
package co.lorbemex.android.app.call.incall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.lorbemex.android.ActivityHelper;
import co.lorbemex.android.CallCreateType;
import co.lorbemex.android.EmailFragment;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.PhoneNumberPresenter;
import co.lorbemex.android.R;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.ScheduleTimePickerPresenter;
import co.lorbemex.android.WebViewHelper;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;

public final class UjetCallActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    public String errorReason;
    public String errorMessage;
    public boolean isConflict;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_in_call);
        // The status bar takes the primary colour from the style.
        getWindow().setStatusBarColor(ujetStyle().getColorPrimary());
        ActivityHelper.onCreated(this);
        handleErrorExtras(getIntent());

        // The tag lookup avoids adding a second InCallFragment when the activity is recreated with
        // the old one already restored.
        Fragment inCallFragment = getSupportFragmentManager().findFragmentByTag("InCallFragment");

        if (inCallFragment == null) {
            Fragment newInCallFragment = InCallFragment.FACTORY.newInstance(errorReason, errorMessage, isConflict);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, newInCallFragment, "InCallFragment")
                    .commit();
        }

        Logger2.info("UjetCallActivity is created");
    }

    @Override
    public final void checkWebViewEnabled() {
        if (WebViewHelper.isWebViewDisabled(getApplicationContext())) {
            Logger2.warn("Web view is disabled");
            WebViewHelper.handleWebViewDisabled(getApplicationContext());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.debug("Started the call activity with new intent");

        // Removal and the following add or dialog show share one transaction.
        // DialogFragment.show(transaction, tag) commits it, so the old InCallFragment is removed
        // in both branches.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment inCallFragment = getSupportFragmentManager().findFragmentByTag("InCallFragment");

        if (inCallFragment != null) {
            transaction.remove(inCallFragment);
        }

        if (!intent.hasExtra("ujet_menu_id")) {
            handleErrorExtras(intent);
            transaction.add(R.id.fragment_container, InCallFragment.FACTORY.newInstance(errorReason, errorMessage, isConflict), "InCallFragment");
            transaction.commit();
        } else {
            CallInterruptedDialogFragment callInterruptedDialog = new CallInterruptedDialogFragment();
            // The "ujet_message_extra" value becomes the phone number. It defaults to an empty
            // string when extras or that key are missing.
            String phoneNumber = "";

            if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                String string;

                if (extras != null) {
                    string = extras.getString("ujet_message_extra");
                } else {
                    string = null;
                }

                if (string != null) {
                    phoneNumber = string;
                }
            }

            callInterruptedDialog.phoneNumber = phoneNumber;

            // Bundle.getInt returns 0 for a missing key, so callId is 0 whenever the menu id
            // cannot be read.
            int callId = 0;

            if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    callId = extras.getInt("ujet_menu_id");
                }
            }

            callInterruptedDialog.callId = callId;
            callInterruptedDialog.show(transaction, "CallInterruptedDialogFragment");
        }
    }

    /**
     * Fields are only overwritten when the extra is present, but an intent without an error code
     * clears the error message, so an earlier error is not shown again.
     */
    public final void handleErrorExtras(Intent intent) {
        boolean hasErrorReason = intent != null && intent.hasExtra("error_reason");
        if (hasErrorReason) {
            errorReason = intent.getStringExtra("error_reason");
        }

        boolean hasErrorCode = intent != null && intent.hasExtra("error_code");
        if (hasErrorCode) {
            // For example, code 409 with message "Line busy" sets isConflict true and keeps "Line
            // busy". Code 409 with an empty message, or code 500, gives isConflict false and the
            // generic connect-failure string. A missing code reads as 0 here only if the extra
            // exists.
            int errorCode = intent.getIntExtra("error_code", 0);
            String receivedErrorMessage = null;
            boolean hasErrorMessage = intent != null && intent.hasExtra("error_message");

            if (hasErrorMessage) {
                receivedErrorMessage = intent.getStringExtra("error_message");
            }

            // A 409 with a message of its own keeps that message; anything else falls back to the generic one
            if (errorCode == 409 && (receivedErrorMessage != null && receivedErrorMessage.length() != 0)) {
                isConflict = true;
                errorMessage = receivedErrorMessage;
            } else {
                isConflict = false;
                errorMessage = getString(R.string.ujet_error_call_connect_fail_android);
            }
        } else {
            isConflict = false;
            errorMessage = null;
        }
    }

    @Override
    public final void onBackPressed() {
        // With one entry or none, the activity finishes instead of popping, so the last entry is
        // never popped alone.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here. Repeats and other keys follow the default
        // path.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }

        Fragment emailFragment = getSupportFragmentManager().findFragmentByTag("EmailFragment");
        Fragment scheduleTimePickerFragment = getSupportFragmentManager().findFragmentByTag("ScheduleTimePickerFragment");
        Fragment inputFragment = getSupportFragmentManager().findFragmentByTag("PhoneNumberInputFragment");

        if (emailFragment instanceof EmailFragment) {
            ((EmailFragment) emailFragment).handleKeyDown(keyCode);
        } else if (inputFragment instanceof PhoneNumberInputFragment) {
            PhoneNumberInputFragment phoneNumberInputFragment = (PhoneNumberInputFragment) inputFragment;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                PhoneNumberPresenter presenter = phoneNumberInputFragment.presenter;
                if (presenter != null) {
                    if (presenter.view.isFragmentAttached()) {
                        presenter.view.hideKeyboard();
                    }
                    // Every phone input back press hides the keyboard when attached, but it
                    // navigates back only for in-app IVR calls. Other call types stay on the
                    // screen.
                    if (presenter.callCreateType == CallCreateType.InAppIvrCall) {
                        presenter.navigateBack();
                    }
                }
            }
        } else if (scheduleTimePickerFragment instanceof ScheduleTimePickerFragment) {
            ScheduleTimePickerFragment timePickerFragment = (ScheduleTimePickerFragment) scheduleTimePickerFragment;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ScheduleTimePickerPresenter presenter = timePickerFragment.presenter;
                if (presenter != null) {
                    if (presenter.view.isViewAttached()) {
                        presenter.view.hideKeyboard();
                    }
                    // The time picker always navigates back after hiding the keyboard.
                    presenter.navigateBack();
                }
            }
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }

        // The back key is reported as consumed in every branch.
        return true;
    }

    public static final class Companion {

        public final void start(Context context) {
            Intent intent = new Intent(context, UjetCallActivity.class);
            // Same flags as the IVR activity: NEW_TASK permits non-activity contexts, and
            // REORDER_TO_FRONT reuses a running instance, which then receives onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }
}
