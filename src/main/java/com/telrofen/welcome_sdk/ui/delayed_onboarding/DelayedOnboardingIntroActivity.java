/*
 * Shows the delayed-onboarding intro screen, with a start button and a close button. onCreate
 * inflates the layout binding, sets it as the content view and wires the start button to
 * onStartClick and the close button to onCloseClick. Start disables its button, posts a signal on
 * the SDK's delayed-onboarding event channel and finishes the activity, while close only finishes
 * it. Both guard fields are static, so all instances share them, and each call steps them modulo
 * 128 and branches on the parity of the sum.
 */
package com.telrofen.welcome_sdk.ui.delayed_onboarding;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.commons.extensions.ButtonExtensionsKt;
import com.telrofen.welcome_sdk.views.IncodeButton;

import databinding.DelayedOnboardingIntroBinding;

public final class DelayedOnboardingIntroActivity extends AppCompatActivity {
    // Counters driving the parity-based control-flow guards.
    private static int guardCounter = 0;
    /**
     * Starts at 1; every update is taken modulo 128, so both guard fields stay within 0..127.
     */
    private static int guardState = 1;
    /**
     * Assigned in onCreate before either click listener is registered, so the handlers normally
     * read a non-null binding.
     */
    private DelayedOnboardingIntroBinding binding;

    /**
     * Static handler that receives the activity explicitly from the lambda set up in onCreate.
     */
    private static final void onStartClick(DelayedOnboardingIntroActivity activity, View view) {
        int next = guardCounter + 3;
        guardState = next % 128;
        int parity = next % 2;
        Intrinsics.checkNotNullParameter(activity, "");
        DelayedOnboardingIntroBinding bindingLocal = activity.binding;
        // A null binding makes the Kotlin intrinsic throw UninitializedPropertyAccessException, so
        // the null assignment after it is never reached.
        if ((bindingLocal == null ? 0 : 1) != 1) {
            int next2 = guardState + 113;
            guardCounter = next2 % 128;
            int parity2 = next2 % 2;
            Intrinsics.throwUninitializedPropertyAccessException("");
            bindingLocal = null;
        }
        IncodeButton startButton = bindingLocal.startButton;
        Intrinsics.checkNotNullExpressionValue(startButton, "");
        ButtonExtensionsKt.disable(startButton);
        // The posted value is a bare Object, so subscribers learn only that start was tapped and
        // get no payload.
        IncodeWelcome.getInstance().getDelayedOnboardingEvents().post(new Object());
        activity.finish();
        int next3 = guardCounter + 119;
        guardState = next3 % 128;
        // With guardCounter 0, next3 is 119, which is odd, so the ternary gives 26 and the method
        // returns. An even sum runs the try block, which rethrows what it catches.
        if ((next3 % 2 == 0 ? 31 : 26) != 26) {
            try {
                int crash = 44 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Both branches check the activity and finish it; the parity of guardCounter + 115 only
     * decides what runs after the finish. With guardCounter 0 the sum is 115, which is odd, so the
     * first branch runs.
     */
    private static final void onCloseClick(DelayedOnboardingIntroActivity activity, View view) {
        int next = guardCounter + 115;
        guardState = next % 128;
        if ((next % 2 == 0 ? 67 : 65) == 65) {
            Intrinsics.checkNotNullParameter(activity, "");
            activity.finish();
            int next2 = guardState + 123;
            guardCounter = next2 % 128;
            if ((next2 % 2 != 0 ? 86 : 10) != 86) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        Intrinsics.checkNotNullParameter(activity, "");
        activity.finish();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        // With guardCounter 0 the sum is 91, which is odd, so the full setup branch below runs.
        int next = guardCounter + 91;
        guardState = next % 128;
        int odd = next % 2 == 0 ? 0 : 1;
        DelayedOnboardingIntroBinding closeBinding = null;
        if (odd == 1) {
            super.onCreate(bundle);
            DelayedOnboardingIntroBinding inflated = DelayedOnboardingIntroBinding.inflate(this.getLayoutInflater());
            Intrinsics.checkNotNullExpressionValue(inflated, "");
            this.binding = inflated;
            if ((inflated == null ? 32 : 6) == 32) {
                Intrinsics.throwUninitializedPropertyAccessException("");
                int next2 = guardCounter + 41;
                guardState = next2 % 128;
                int parity = next2 % 2;
                inflated = null;
            }
            setContentView(inflated.getRoot());
            DelayedOnboardingIntroBinding startBinding = this.binding;
            if (startBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("");
                startBinding = null;
            }
            DelayedOnboardingIntroActivity activity = this;
            // The lambdas capture the activity so that the static handlers can reach its binding
            // and call finish.
            startBinding.startButton.setOnClickListener(view -> onStartClick(activity, view));
            DelayedOnboardingIntroBinding current = this.binding;
            if (current == null) {
                int next2 = guardState + 95;
                guardCounter = next2 % 128;
                if ((next2 % 2 != 0 ? 26 : 85) == 26) {
                    Intrinsics.throwUninitializedPropertyAccessException("");
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("");
            } else {
                closeBinding = current;
            }
            closeBinding.closeButton.setOnClickListener(view -> onCloseClick(activity, view));
            return;
        }
        // On an even sum the binding is inflated and stored, but no content view is set and no
        // listeners are attached.
        super.onCreate(bundle);
        DelayedOnboardingIntroBinding inflated = DelayedOnboardingIntroBinding.inflate(this.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "");
        this.binding = inflated;
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
