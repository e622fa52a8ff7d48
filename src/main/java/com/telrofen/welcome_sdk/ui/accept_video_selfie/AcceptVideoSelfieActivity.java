/*
 * Shows the accept video selfie screen and reports the user's choice as an AcceptVideoSelfieResult
 * through the result dispatcher of the shared welcome instance. onCreate inflates the view
 * binding, keeps it in the binding field, sets its root as the content and attaches the accept
 * button listener, so the button reacts only after onCreate has run. Tapping accept dispatches
 * SUCCESS and closes the activity, while the back button dispatches USER_CANCELLED before the base
 * class handles the back press. getModule and getScreenName report the fixed ACCEPT_VIDEO_SELFIE
 * identifiers held in final fields.
 */
package com.telrofen.welcome_sdk.ui.accept_video_selfie;

import android.os.Bundle;
import android.view.View;

import bindings.ActivityAcceptVideoSelfieBinding;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.commons.extensions.ButtonExtensionsKt;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.AcceptVideoSelfieResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.ui.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AcceptVideoSelfieActivity extends BaseActivity {
    private static int stateCounter;
    private static int tempCounter = 1;

    private ActivityAcceptVideoSelfieBinding binding;
    private final ScreenName screenName = ScreenName.ACCEPT_VIDEO_SELFIE;
    private final Modules moduleType = Modules.ACCEPT_VIDEO_SELFIE;

    /**
     * Dispatches the SUCCESS result first and closes the screen afterwards; this is the only place
     * in the class that reports success.
     */
    private final void finishWithSuccess() {
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(new AcceptVideoSelfieResult(ResultCode.SUCCESS));
        finish();
        int i = tempCounter + 43;
        stateCounter = i % 128;
        if (i % 2 != 0) {
            int i2 = 77 / 0;
        }
    }

    /**
     * Click handler for the accept button; it is static, so the activity is passed in explicitly,
     * and handleClick runs on the clicked view before the success path.
     */
    private static final void onAcceptClick(AcceptVideoSelfieActivity acceptVideoSelfieActivity, View view) {
        int i = tempCounter + 117;
        stateCounter = i % 128;
        int i2 = i % 2;
        Intrinsics.checkNotNullParameter(acceptVideoSelfieActivity, "");
        Intrinsics.checkNotNullExpressionValue(view, "");
        ButtonExtensionsKt.handleClick(view);
        acceptVideoSelfieActivity.finishWithSuccess();
        if (i2 != 0) {
            throw null;
        }
    }

    @Override
    public final void onBackPressed() {
        // Cancellation is reported before the back press is handed to the base class, so leaving
        // the screen with back still produces a result.
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(new AcceptVideoSelfieResult(ResultCode.USER_CANCELLED));
        super.onBackPressed();
        int i = stateCounter + 105;
        tempCounter = i % 128;
        if (!(i % 2 == 0)) {
            return;
        }
        throw null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int i = tempCounter + 115;
        stateCounter = i % 128;
        int i2 = i % 2;
        ActivityAcceptVideoSelfieBinding inflated;
        if (i2 != 0) {
            super.onCreate(bundle);
            inflated = ActivityAcceptVideoSelfieBinding.inflate(getLayoutInflater());
            Intrinsics.checkNotNullExpressionValue(inflated, "");
            this.binding = inflated;
            int i3 = 19 / 0;
        } else {
            super.onCreate(bundle);
            // Inflates the layout through the generated view binding and keeps it in binding,
            // which the listener setup below reads back.
            inflated = ActivityAcceptVideoSelfieBinding.inflate(getLayoutInflater());
            Intrinsics.checkNotNullExpressionValue(inflated, "");
            this.binding = inflated;
        }
        if (inflated == null) {
            int i4 = tempCounter + 25;
            stateCounter = i4 % 128;
            if (i4 % 2 != 0) {
                Intrinsics.throwUninitializedPropertyAccessException("");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("");
            inflated = null;
        }
        setContentView(inflated.getRoot());
        ActivityAcceptVideoSelfieBinding current = this.binding;
        ActivityAcceptVideoSelfieBinding target = null;
        if (current != null) {
            target = current;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("");
            int i6 = stateCounter + 119;
            tempCounter = i6 % 128;
            int i7 = i6 % 2;
        }
        // The listener is registered after the content view is set, so each tap on acceptButton
        // goes through onAcceptClick with this activity.
        target.acceptButton.setOnClickListener(view -> onAcceptClick(this, view));
    }

    @Override
    public final Modules getModule() {
        int i = stateCounter + 107;
        tempCounter = i % 128;
        int i2 = i % 2;
        Modules modules = this.moduleType;
        int i3 = tempCounter + 37;
        stateCounter = i3 % 128;
        char c = i3 % 2 == 0 ? 'N' : '?';
        if (!(c != '?')) {
            throw null;
        }
        return modules;
    }

    @Override
    public final ScreenName getScreenName() {
        int i = tempCounter + 117;
        stateCounter = i % 128;
        int i2 = i % 2;
        ScreenName screenName = this.screenName;
        int i3 = stateCounter + 89;
        tempCounter = i3 % 128;
        int i4 = i3 % 2;
        return screenName;
    }
}
