/*
 * Runs the government-ID validation screen and shows its outcome as an icon and a message.
 * onCreate inflates the layout, builds a Dagger component from the SDK's app component with a
 * module wrapping this activity as the view, starts a loading animation on the result icon and
 * asks the injected presenter to validate. The presenter answers through the view callbacks, and
 * each of them ends in showResult, which stops the animation, sends a success or failure analytics
 * event and picks an icon and a message for the code. A connected error shows code 1 and sends an
 * ERROR result after a two-second RxJava timer, while a lost connection shows the no-connection
 * message instead. Back presses go through a confirmation dialog that sends USER_CANCELLED, a
 * retry re-runs validation, and onDestroy cancels pending timers before releasing the presenter.
 */
package com.telrofen.welcome_sdk.ui.government_validation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.telrofen.welcome_sdk.DrawableResIds;
import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.StringResIds;
import com.telrofen.welcome_sdk.TutorialAnimRes;
import com.telrofen.welcome_sdk.commons.utils.EventUtils;
import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.GovernmentValidationResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.ui.BaseActivity;

import databinding.GovernmentValidationBinding;

import govvalidation.DaggerGovernmentValidationComponent;
import govvalidation.GovernmentValidationModule;
import govvalidation.GovernmentValidationPresenter;
import govvalidation.GovernmentValidationView;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import network.NetworkUtils;

public final class GovernmentValidationActivity extends BaseActivity implements GovernmentValidationView {
    // Counters driving the parity-based control-flow guards.
    private static int guardCounter = 0;
    private static int guardState = 1;
    /**
     * Set in onCreate before the animation starts; every later read throws through the Kotlin
     * intrinsic if it is still null.
     */
    private GovernmentValidationBinding binding;
    /**
     * Holds the two-second error timer subscription so that onDestroy can dispose it before the
     * presenter is released.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Filled by the Dagger inject call in onCreate. Read it through getPresenter, which throws if
     * injection has not happened yet.
     */
    @Inject
    public GovernmentValidationPresenter presenter;
    /**
     * Returned by getScreenName and attached, together with module, to each analytics event that
     * showResult sends.
     */
    private final ScreenName screenName = ScreenName.GOVERNMENT_VALIDATION;
    private final Modules module = Modules.GOVT_VALIDATION;

    /**
     * Called once from onCreate after the binding is set. The animation runs on resultIcon until
     * stopLoadingAnimation clears it at the start of showResult.
     */
    private final void startLoadingAnimation() {
        Animation loadAnimation = AnimationUtils.loadAnimation(this, TutorialAnimRes.loadingAnimation);
        // fillAfter keeps the animation's last frame applied after it ends, and the linear
        // interpolator keeps its rate constant.
        loadAnimation.setFillAfter(true);
        loadAnimation.setInterpolator(new LinearInterpolator());
        GovernmentValidationBinding binding = this.binding;
        if ((binding == null ? 0 : 1) == 0) {
            int next = guardState + 83;
            guardCounter = next % 128;
            int branch = next % 2 != 0 ? 4 : 37;
            Intrinsics.throwUninitializedPropertyAccessException("");
            if (branch == 4) {
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            binding = null;
        }
        binding.resultIcon.startAnimation(loadAnimation);
        int next = guardCounter + 113;
        guardState = next % 128;
        int parity = next % 2;
    }

    /**
     * Only codes -1 and 0 count as success. Every other code, including -2 for no connection,
     * sends GOVERNMENT_VALIDATION_FAILED. For example, showResult(-2) sends the failure event and
     * shows the warning icon with the no-connection message.
     */
    private final void showResult(int resultCode) {
        stopLoadingAnimation();
        if (resultCode != -1 && resultCode != 0) {
            EventUtils.sendEvent(getRepository(), Event.GOVERNMENT_VALIDATION_FAILED, getModule(), getScreenName());
            int next = guardCounter + 33;
            guardState = next % 128;
            int parity = next % 2;
        } else {
            EventUtils.sendEvent(getRepository(), Event.GOVERNMENT_VALIDATION_SUCCEEDED, getModule(), getScreenName());
        }
        int iconRes;
        int messageRes;
        int next;
        // -2 and codes 2 to 9 use the warning icon, -1 and 0 the success icon, and 1 the error
        // icon, each with its own message. Any other code falls to the default case, so 42 shows
        // the error icon with the code-1 message.
        switch (resultCode) {
            case -2:
                iconRes = DrawableResIds.warningIcon;
                messageRes = StringResIds.noConnectionMessage;
                break;
            case -1:
                iconRes = DrawableResIds.successIcon;
                messageRes = StringResIds.resultMessageCodeMinus1;
                break;
            case 0:
                iconRes = DrawableResIds.successIcon;
                messageRes = StringResIds.resultMessageCode0;
                break;
            case 1:
                {
                    iconRes = DrawableResIds.errorIcon;
                    messageRes = StringResIds.resultMessageCode1;
                    next = guardState + 33;
                    guardCounter = next % 128;
                    int parity = next % 2;
                    break;
                }
            case 2:
                iconRes = DrawableResIds.warningIcon;
                messageRes = StringResIds.resultMessageCode2;
                break;
            case 3:
                iconRes = DrawableResIds.warningIcon;
                messageRes = StringResIds.resultMessageCode3;
                break;
            case 4:
                iconRes = DrawableResIds.warningIcon;
                messageRes = StringResIds.resultMessageCode4;
                break;
            case 5:
                iconRes = DrawableResIds.warningIcon;
                messageRes = StringResIds.resultMessageCode5;
                break;
            case 6:
                iconRes = DrawableResIds.warningIcon;
                messageRes = StringResIds.resultMessageCode6;
                break;
            case 7:
                iconRes = DrawableResIds.warningIcon;
                messageRes = StringResIds.resultMessageCode7;
                break;
            case 8:
                iconRes = DrawableResIds.warningIcon;
                messageRes = StringResIds.resultMessageCode8;
                break;
            case 9:
                {
                    iconRes = DrawableResIds.warningIcon;
                    messageRes = StringResIds.resultMessageCode9;
                    next = guardState + 101;
                    guardCounter = next % 128;
                    int parity = next % 2;
                    break;
                }
            default:
                iconRes = DrawableResIds.errorIcon;
                messageRes = StringResIds.resultMessageCode1;
                break;
        }
        GovernmentValidationBinding binding = this.binding;
        GovernmentValidationBinding textBinding = null;
        // A null binding gives 84, and the Kotlin intrinsic then throws before the icon is set.
        if ((binding == null ? 84 : 57) != 57) {
            Intrinsics.throwUninitializedPropertyAccessException("");
            binding = null;
        }
        binding.resultIcon.setImageResource(iconRes);
        GovernmentValidationBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        } else {
            textBinding = current;
        }
        textBinding.resultText.setText(messageRes);
    }

    /**
     * Each parity branch clears the icon's animation and returns once the binding is present.
     * Falling through means the binding is null, and the intrinsic throws.
     */
    private final void stopLoadingAnimation() {
        int current = guardCounter;
        int next = current + 99;
        guardState = next % 128;
        int branch = next % 2 == 0 ? 59 : 10;
        GovernmentValidationBinding found = null;
        int present = 1;
        GovernmentValidationBinding binding;
        if (branch != 10) {
            binding = this.binding;
            int hasBinding;
            try {
                int crash = 81 / 0;
                hasBinding = binding == null ? 0 : present;
            } catch (Throwable e) {
                throw e;
            }
            if (hasBinding != 0) {
                found = binding;
                found.resultIcon.clearAnimation();
                return;
            }
        } else {
            binding = this.binding;
            if ((binding == null ? 0 : present) != 0) {
                found = binding;
                found.resultIcon.clearAnimation();
                return;
            }
        }
        current += 117;
        guardState = current % 128;
        int parity = current % 2;
        Intrinsics.throwUninitializedPropertyAccessException("");
        if (parity == 0) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        found.resultIcon.clearAnimation();
    }

    /**
     * Returns the injected presenter. When it is null, the Kotlin intrinsic throws
     * UninitializedPropertyAccessException, so callers do not get null on that path.
     */
    public final GovernmentValidationPresenter getPresenter() {
        int current = guardCounter;
        int next = current + 69;
        guardState = next % 128;
        int parity = next % 2;
        GovernmentValidationPresenter presenter = this.presenter;
        if (presenter != null) {
            current += 81;
            guardState = current % 128;
            int parity2 = current % 2;
            return presenter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        int next2 = guardCounter + 45;
        guardState = next2 % 128;
        if ((next2 % 2 == 0 ? 60 : 13) == 13) {
            return null;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final Modules getModule() {
        int next = guardState + 109;
        guardCounter = next % 128;
        if ((next % 2 != 0 ? 1 : 0) != 1) {
            return this.module;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final ScreenName getScreenName() {
        int next = guardState + 53;
        guardCounter = next % 128;
        if ((next % 2 != 0 ? 31 : 29) != 31) {
            return this.screenName;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final boolean isBackEnabled() {
        int next = guardCounter + 123;
        int state = guardState = next % 128;
        int parity = next % 2;
        int next2 = state + 17;
        guardCounter = next2 % 128;
        if ((next2 % 2 != 0 ? 70 : 3) == 3) {
            return false;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Confirm action of the exit dialog. It sends USER_CANCELLED with no throwable and a false
     * flag.
     */
    private static final void onCancelConfirmed(GovernmentValidationActivity activity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(activity, "");
        activity.getPresenter().sendResult(new GovernmentValidationResult(ResultCode.USER_CANCELLED, null, false));
        int next = guardCounter + 105;
        guardState = next % 128;
        if ((next % 2 == 0 ? 1 : 0) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final void onBackPressed() {
        int next = guardCounter + 67;
        guardState = next % 128;
        int parity = next % 2;
        GovernmentValidationActivity activity = this;
        showExitConfirmationDialog((dialog, which) -> onCancelConfirmed(activity, dialog, which));
        int next2 = guardCounter + 25;
        guardState = next2 % 128;
        if ((next2 % 2 == 0 ? 40 : 3) != 40) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final void onError(Throwable th) {
        int next = guardCounter + 11;
        guardState = next % 128;
        int parity = next % 2;
        Intrinsics.checkNotNullParameter(th, "");
        // When connected, the ternary gives 31, which is not 52, so the error path runs. When
        // disconnected, it gives 52 and control drops to the no-connection handling below.
        if ((!NetworkUtils.isConnected(this) ? 52 : 31) != 52) {
            showResult(1);
            GovernmentValidationActivity activity = this;
            // The error message stays on screen for two seconds before the result is sent. Both
            // the tick callback and the timer's own error callback send the same ERROR result
            // carrying the original throwable.
            this.disposables.add(Observable.timer(2L, TimeUnit.SECONDS).subscribe(tick -> onErrorDelayElapsed(activity, th, tick), error -> onErrorDelayFailed(activity, th, error)));
            int next2 = guardState + 59;
            guardCounter = next2 % 128;
            int parity2 = next2 % 2;
            return;
        }
        // The no-connection path sends no result here; it only hands off to handleNoConnection and
        // shows code -2.
        handleNoConnection();
        showResult(-2);
    }

    /**
     * The timer's own error is ignored, and the result carries the original validation throwable.
     */
    private static final void onErrorDelayFailed(GovernmentValidationActivity activity, Throwable th, Throwable error) {
        Intrinsics.checkNotNullParameter(activity, "");
        Intrinsics.checkNotNullParameter(th, "");
        activity.getPresenter().sendResult(new GovernmentValidationResult(ResultCode.ERROR, th, false));
        int next = guardCounter + 99;
        guardState = next % 128;
        if ((next % 2 == 0 ? 0 : 1) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    private static final void onErrorDelayElapsed(GovernmentValidationActivity activity, Throwable th, Long tick) {
        Intrinsics.checkNotNullParameter(activity, "");
        Intrinsics.checkNotNullParameter(th, "");
        activity.getPresenter().sendResult(new GovernmentValidationResult(ResultCode.ERROR, th, false));
        int next = guardCounter + 107;
        guardState = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int next = guardState + 109;
        guardCounter = next % 128;
        int parity = next % 2;
        super.onCreate(bundle);
        GovernmentValidationBinding inflated = GovernmentValidationBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "");
        this.binding = inflated;
        if ((inflated == null ? 80 : 94) == 80) {
            Intrinsics.throwUninitializedPropertyAccessException("");
            inflated = null;
        }
        setContentView(inflated.getRoot());
        // The module receives this activity, so the presenter it provides reports back through
        // this class's view callbacks.
        DaggerGovernmentValidationComponent.builder().appComponent(IncodeWelcome.getInstance().getAppComponent()).governmentValidationModule(new GovernmentValidationModule(this)).build().inject(this);
        startLoadingAnimation();
        // Starts validation. Its outcome comes back through onResultCode, onValidationSucceeded,
        // onValidationCompleted or onError.
        getPresenter().validate();
        // Restarts the validation when the user retries.
        final class RestartValidationAction extends Lambda implements Function0 {
            private static int guardCounter;
            private static int guardState = 1;
            private GovernmentValidationActivity activity;

            @Override
            public final Object invoke() {
                int next = guardCounter + 95;
                guardState = next % 128;
                int parity = next % 2;
                restartValidation();
                Unit unit = Unit.INSTANCE;
                int next2 = guardCounter + 21;
                guardState = next2 % 128;
                if ((next2 % 2 == 0 ? 0 : 1) != 0) {
                    return unit;
                }
                try {
                    int crash = 71 / 0;
                    return unit;
                } catch (Throwable e) {
                    throw e;
                }
            }

            /**
             * Calls validate again on the same injected presenter. It does not restart the loading
             * animation, so the icon keeps whatever showResult last set until a new result
             * arrives.
             */
            public final void restartValidation() {
                int next = guardState + 125;
                guardCounter = next % 128;
                int parity = next % 2;
                activity.getPresenter().validate();
                int next2 = guardCounter + 15;
                guardState = next2 % 128;
                int parity2 = next2 % 2;
            }

            RestartValidationAction(GovernmentValidationActivity activity) {
                super(0);
                this.activity = activity;
            }
        }
        // Registers the retry action with the base activity. It holds this activity so that it can
        // reach the presenter.
        setOnRetryListener(new RestartValidationAction(this));
        int next2 = guardState + 85;
        guardCounter = next2 % 128;
        if ((next2 % 2 != 0 ? 0 : 1) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    protected final void onDestroy() {
        int next = guardCounter + 25;
        guardState = next % 128;
        if ((next % 2 == 0 ? 90 : 99) != 90) {
            this.disposables.clear();
            getPresenter().release();
            super.onDestroy();
            return;
        }
        this.disposables.clear();
        getPresenter().release();
        super.onDestroy();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final void onResultCode(int i) {
        int next = guardCounter + 19;
        guardState = next % 128;
        int parity = next % 2;
        showResult(i);
        int next2 = guardState + 37;
        guardCounter = next2 % 128;
        int parity2 = next2 % 2;
    }

    @Override
    public final void onValidationSucceeded() {
        int next = guardState + 125;
        guardCounter = next % 128;
        if ((next % 2 != 0 ? 1 : 0) != 0) {
            showResult(0);
        } else {
            showResult(0);
        }
        int next2 = guardCounter + 107;
        guardState = next2 % 128;
        int parity = next2 % 2;
    }

    @Override
    public final void onValidationCompleted() {
        int next = guardState + 119;
        guardCounter = next % 128;
        if ((next % 2 != 0 ? 1 : 0) != 0) {
            showResult(0);
        } else {
            showResult(0);
        }
    }
}
