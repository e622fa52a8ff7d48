/*
 * Shows a two-button confirmation dialog and reports which button was pressed back to the parent
 * fragment manager. The nested factory stores the title, message, both button labels, the request
 * key and the request code in the fragment arguments. onCreate reads them back into fields, and
 * onCreateDialog uses those fields to fill and style the confirmation layout. Each button click,
 * or the cancel icon, builds a result bundle carrying the request code and a result code,
 * publishes it under the request key, and then dismisses the dialog.
 */
package co.lorbemex.android.app.confirmation;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.BundleKt;

import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.R;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.style.UjetStyle;
import co.lorbemex.android.ui.style.UjetViewStyler;

import kotlin.TuplesKt;

/**
 * Used to get confirmation from user
 */
public final class ConfirmationDialogFragment extends BaseDialogFragment {

    /**
     * The factory writes these argument keys and onCreate reads them; both sides must use the same
     * strings or the fields come back null.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_FIRST_BUTTON = "first_button";
    private static final String KEY_SECOND_BUTTON = "second_button";

    public static final ConfirmationDialogFactory factory = new ConfirmationDialogFactory();

    public String title;
    public String message;
    public String firstButtonText;
    public String secondButtonText;

    public String requestKey;
    /**
     * Integer.MIN_VALUE stands for "no request code". It is echoed as request_code in every
     * result, so a listener sees MIN_VALUE when the arguments carried none.
     */
    public int requestCode = Integer.MIN_VALUE;

    @Keep
    public ConfirmationDialogFragment() {
        // Default empty constructor required for Support-lib.
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are kept across fragment recreation, so the fields are rebuilt from them on
        // every onCreate.
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(KEY_TITLE, null);
            message = bundle.getString(KEY_MESSAGE, null);
            firstButtonText = bundle.getString(KEY_FIRST_BUTTON, null);
            secondButtonText = bundle.getString(KEY_SECOND_BUTTON, null);

            // These two keys are literals here and in the factory, so they have to be kept
            // identical by hand.
            requestKey = bundle.getString("args_request_key", null);
            requestCode = bundle.getInt("args_request_code", Integer.MIN_VALUE);
        }

        // Both button labels are required: a null or empty label on either side closes the dialog
        // straight away through the added-and-not-removing guard.
        if (TextUtils.isEmpty(firstButtonText)
                || TextUtils.isEmpty(secondButtonText)) {
            dismissIfAdded();
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        DialogBuilder builder = dialogBuilder();

        builder.layoutResId = R.layout.ujet_dialog_alert_confirmation;
        builder.gravity = Gravity.CENTER;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The dialog is built non-cancelable, so it is meant to close through its own buttons
        // rather than back press or an outside touch.
        Dialog dialog = builder
                .setCancelable(false)
                .build();

        TextView titleView = dialog.findViewById(R.id.title);
        UjetStyle ujetStyle = ujetStyle();
        UjetViewStyler.overrideTypeface(ujetStyle, titleView);
        UjetViewStyler.stylePrimaryText(ujetStyle(), titleView);

        // An empty title hides the view instead of leaving a blank line. For example, a null or ""
        // title makes it GONE; "Leave?" sets the text and shows it. The description below follows
        // the same rule.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        LinearLayout dividerLine = dialog.findViewById(R.id.divider_line);
        dividerLine.setBackgroundColor(ujetStyle().getDividerBackgroundColor());

        TextView description = dialog.findViewById(R.id.description);
        UjetViewStyler.overrideTypeface(ujetStyle(), description);
        UjetViewStyler.styleSecondaryText(ujetStyle(), description);
        if (TextUtils.isEmpty(message)) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(message);
            description.setVisibility(View.VISIBLE);
        }

        // The cancel icon goes through onCancelled, so it yields RESULT_CANCELED with no button
        // flag, unlike the two labelled buttons.
        ImageButton cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(v -> onCancelClicked(this, v));

        // The first button is styled as the primary action and the second as the inverted one.
        FancyButton firstButton = dialog.findViewById(R.id.first_button);
        firstButton.setText(firstButtonText);
        firstButton.setOnClickListener(v -> onFirstButtonClicked(this, v));
        UjetViewStyler.stylePrimaryButton(ujetStyle(), firstButton);

        FancyButton secondButton = dialog.findViewById(R.id.second_button);
        secondButton.setText(secondButtonText);
        secondButton.setOnClickListener(v -> onSecondButtonClicked(this, v));
        UjetViewStyler.styleInvertedButton(ujetStyle(), secondButton);

        Logger2.logMessage("ConfirmationDialogFragment onCreateDialog completed");

        return dialog;
    }

    /**
     * These static handlers take the fragment explicitly; the clicked view is not used.
     */
    public static final void onCancelClicked(final ConfirmationDialogFragment fragment, View v) {
        fragment.onCancelled();
    }

    public static final void onFirstButtonClicked(final ConfirmationDialogFragment fragment, final View view) {
        fragment.notifyButtonClicked("extras_first_button_clicked");
    }

    public static final void onSecondButtonClicked(final ConfirmationDialogFragment fragment, final View view) {
        fragment.notifyButtonClicked("extras_second_button_clicked");
    }

    @Override
    public final void onCancelled() {
        // The cancel result holds only request_code and result_code. With a null requestKey
        // nothing is published, but the dialog is still dismissed.
        Bundle result = BundleKt.bundleOf(
                TuplesKt.to("request_code", requestCode),
                TuplesKt.to("result_code", Activity.RESULT_CANCELED));
        if (requestKey != null) {
            getParentFragmentManager().setFragmentResult(requestKey, result);
        }
        dismissIfAdded();
    }

    /**
     * Dismissing only when the fragment is attached and not already being removed skips calls that
     * arrive before attachment or during teardown.
     */
    public final void dismissIfAdded() {
        if (isAdded() && !isRemoving()) {
            dismiss();
        }
    }

    /**
     * Example: key "extras_first_button_clicked" with requestCode 7 gives
     * {extras_first_button_clicked: true, request_code: 7, result_code: RESULT_OK}, delivered to
     * the listener registered for requestKey.
     */
    public final void notifyButtonClicked(final String key) {
        Bundle result = BundleKt.bundleOf(
                TuplesKt.to(key, Boolean.TRUE),
                TuplesKt.to("request_code", requestCode),
                TuplesKt.to("result_code", Activity.RESULT_OK));
        if (requestKey != null) {
            getParentFragmentManager().setFragmentResult(requestKey, result);
        }
        dismissIfAdded();
    }

    public static final class ConfirmationDialogFactory {

        public final ConfirmationDialogFragment newInstance(
                final String requestKey,
                final int requestCode,
                final String title,
                final String message,
                final String firstButtonText,
                final String secondButtonText) {
            // Values travel in arguments rather than constructor parameters because the fragment
            // must be recreatable through its empty constructor.
            ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
            Bundle arguments = BundleKt.bundleOf(
                    TuplesKt.to(KEY_TITLE, title),
                    TuplesKt.to(KEY_MESSAGE, message),
                    TuplesKt.to(KEY_FIRST_BUTTON, firstButtonText),
                    TuplesKt.to(KEY_SECOND_BUTTON, secondButtonText),
                    TuplesKt.to("args_request_key", requestKey),
                    TuplesKt.to("args_request_code", requestCode));
            fragment.setArguments(arguments);
            return fragment;
        }

    }

}
