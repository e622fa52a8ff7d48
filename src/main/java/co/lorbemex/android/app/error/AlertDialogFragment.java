/*
 * Shows a single-button alert, either as a titled error or as a plain message, and reports how it
 * was closed. The factories put the message, an error flag, an icon flag, the request key and the
 * request code into the arguments. onCreate turns the error flag into a default title and
 * dismisses when there is no message. Confirm sends RESULT_OK and cancel sends RESULT_CANCELED
 * through sendResult before dismissing. The overridden dismiss runs an optional callback on every
 * call.
 */
package co.lorbemex.android.app.error;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.BundleKt;

import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.R;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.style.UjetStyle;
import co.lorbemex.android.ui.style.UjetViewStyler;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Generic alert dialog.
 * It can configured to display error alerts as well as non-error alerts.
 */
public final class AlertDialogFragment extends BaseDialogFragment {

    public static final AlertDialogFactory factory = new AlertDialogFactory();

    public String title;
    public String message;
    public String confirmButtonMessage;
    public boolean alertIconEnabled;

    /**
     * Invoked on every dismiss() call, including calls where the fragment is not added and
     * super.dismiss is skipped, so it can run more than once.
     */
    public Function0<Unit> dismissCallback;

    @Keep
    public AlertDialogFragment() {
        // Default empty constructor required for Support-lib.
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default values
        String defaultTitle = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString("message");
            confirmButtonMessage = bundle.getString("confirm_button_message");

            // Only error alerts get a fallback title. Bundle.getString returns the default for a
            // missing or null value, so createErrorFragment, which sets no title, shows the common
            // error string.
            if (bundle.getBoolean("error", false)) {
                defaultTitle = getString(R.string.ujet_common_error);
            }

            title = bundle.getString("title", defaultTitle);
            alertIconEnabled = bundle.getBoolean("alert_icon_enabled", false);
        }

        // Without a message there is nothing to show; this also covers missing arguments. Calling
        // dismiss here still fires dismissCallback.
        if (message == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        DialogBuilder builder = dialogBuilder();

        builder.layoutResId = R.layout.ujet_dialog_alert;
        builder.title = title;
        builder.gravity = Gravity.CENTER;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        Dialog dialog = builder
                .setCancelable(false)
                .build();

        // The message is handed to the base class through dialogMessage, and updateMessage is
        // called only after the dialog has been built.
        dialogMessage = message;
        updateMessage();

        ImageView icon = dialog.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ujet_ic_alert);
        // The icon is always set, but its visibility depends on the alert_icon_enabled argument.
        icon.setVisibility(alertIconEnabled ? View.VISIBLE : View.GONE);

        FancyButton confirmButton = dialog.findViewById(R.id.confirm);
        UjetStyle ujetStyle = ujetStyle();
        UjetViewStyler.stylePrimaryButton(ujetStyle, confirmButton);

        // When no button text was supplied, the layout's own label is kept.
        if (confirmButtonMessage != null) {
            confirmButton.setText(confirmButtonMessage);
        }

        confirmButton.setOnClickListener(v -> onConfirmClicked(this, v));

        return dialog;
    }

    /**
     * The result is published before dismissing, so the listener receives it before the dismiss
     * callback runs.
     */
    public static final void onConfirmClicked(final AlertDialogFragment fragment, final View button) {
        fragment.sendResult(Activity.RESULT_OK);
        fragment.dismiss();
    }

    @Override
    public final void onCancelled() {
        sendResult(Activity.RESULT_CANCELED);
        dismiss();
    }

    /**
     * The key and code are read from the arguments at send time rather than from fields. A missing
     * code becomes Integer.MIN_VALUE, and a missing key means no result is published.
     */
    public final void sendResult(final int resultCode) {
        Bundle arguments = getArguments();
        String requestKey = null;
        if (arguments != null) {
            requestKey = arguments.getString("args_request_key", null);
        }
        int requestCode = Integer.MIN_VALUE;
        if (arguments != null) {
            requestCode = arguments.getInt("args_request_code", Integer.MIN_VALUE);
        }
        Bundle result = BundleKt.bundleOf(
                TuplesKt.to("request_code", requestCode),
                TuplesKt.to("result_code", resultCode));
        if (requestKey != null) {
            getParentFragmentManager().setFragmentResult(requestKey, result);
        }
    }

    /**
     * The guard covers only super.dismiss; the callback below runs regardless.
     */
    @Override
    public final void dismiss() {
        if (isAdded() && !isRemoving()) {
            super.dismiss();
        }
        Function0<Unit> callback = dismissCallback;
        if (callback != null) {
            callback.invoke();
        }
    }

    public static final class AlertDialogFactory {

        /**
         * Error alerts always report under the request key "ChatFragment", so only a listener
         * registered with that key receives their results.
         */
        public final AlertDialogFragment createErrorFragment(
                final String errorMessage,
                final int requestCode) {
            AlertDialogFragment fragment = new AlertDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("message", errorMessage);
            arguments.putBoolean("error", true);
            arguments.putString("args_request_key", "ChatFragment");
            arguments.putInt("args_request_code", requestCode);
            fragment.setArguments(arguments);
            return fragment;
        }

        public final AlertDialogFragment createFragment(
                final String requestKey,
                final int requestCode,
                final String message,
                final boolean alertIconEnabled) {
            AlertDialogFragment fragment = new AlertDialogFragment();
            // The title is explicitly null and error is false, so no title appears, since no
            // fallback applies.
            Bundle arguments = BundleKt.bundleOf(
                    TuplesKt.to("title", null),
                    TuplesKt.to("message", message),
                    TuplesKt.to("error", Boolean.FALSE),
                    TuplesKt.to("alert_icon_enabled", alertIconEnabled),
                    TuplesKt.to("args_request_key", requestKey),
                    TuplesKt.to("args_request_code", requestCode));
            fragment.setArguments(arguments);
            return fragment;
        }

    }

}
