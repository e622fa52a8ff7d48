/*
 * Drives the full-screen camera screen that captures the front and back of an ID card, a passport
 * or a free-form document. It turns each validation state reported by the base activity into
 * hints, countdowns, progress, success or failure animations and retry controls.
 * onValidationStateChanged is the hub: it maps each state through ValidationSwitchMaps.STATE_CASES
 * to showHint, showSuccess, showFailure or showRetryableFailure, and each failure carries a
 * Runnable from one of the create...Runnable helpers that restarts or finishes capture when retry
 * is tapped. Captured bitmaps go through showCapturedImage, which sizes and rounds the preview
 * card with Glide and hands the loaded bitmap to IdCapturePresenter. onCreate binds views before
 * wiring listeners, onDestroy disposes the shared CompositeDisposable and releases the presenter,
 * and static counters branchSeed and branchState are rewritten modulo 128 by nearly every method.
 */
package com.telrofen.welcome_sdk.ui.camera.id_validation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.codec.state.CounterState;
import com.codec.state.IndexedDecodeState;
import com.codec.state.KeyedDecodeState;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.telrofen.welcome_sdk.BoolRes;
import com.telrofen.welcome_sdk.DimenRes;
import com.telrofen.welcome_sdk.DrawableResIds;
import com.telrofen.welcome_sdk.IdCategory;
import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.LayoutRes;
import com.telrofen.welcome_sdk.Plurals;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.StringResIds;
import com.telrofen.welcome_sdk.TutorialAnimRes;
import com.telrofen.welcome_sdk.ViewIds;
import com.telrofen.welcome_sdk.commons.extensions.ButtonExtensionsKt;
import com.telrofen.welcome_sdk.commons.extensions.TransitionManagerUtils;
import com.telrofen.welcome_sdk.commons.ui.ProgressBarUtils;
import com.telrofen.welcome_sdk.commons.ui.ScanAnimationView;
import com.telrofen.welcome_sdk.commons.utils.EventUtils;
import com.telrofen.welcome_sdk.commons.utils.FaceProcessingUtils;
import com.telrofen.welcome_sdk.commons.utils.HintTextUtils;
import com.telrofen.welcome_sdk.commons.utils.OrientationUtils;
import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.data.EventValues;
import com.telrofen.welcome_sdk.modules.IdScan;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.DocumentValidationResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.ui.camera.CameraPreviewType;
import com.telrofen.welcome_sdk.ui.camera.CameraSource;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationBaseActivity;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationPhase;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationState;
import com.telrofen.welcome_sdk.ui.camera.review_photo.ReviewPhotoActivity;

import idcapture.CaptureHint;
import idcapture.IdCapturePresenter;
import idcapture.IdCaptureView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;

import sharedelement.SharedElementOptions;

import timber.log.Timber;
import transitions.BackgroundFadeTransition;

/**
 * Implements IdCaptureView so IdCapturePresenter can call back into the screen. Widgets must be
 * touched on the main thread, so callbacks that may arrive from other threads are routed the way
 * onScanProgress does it, through runOnUiThread.
 */
public class ValidationActivity extends ValidationBaseActivity implements IdCaptureView {
    // Keys used by the string decoders.
    private static long textKey;
    private static long charKey;
    // Control-flow counters.
    private static int branchSeed = 1;
    /**
     * Each write stores a sum modulo 128, so these counters stay in 0..127. Being static, they are
     * shared by every ValidationActivity, by the static helpers and, through the access methods,
     * by OrientationHandler; decodeSeed and decodeState are written only inside the two decoders.
     */
    private static int decodeSeed;
    private static int decodeState = 1;
    private static int branchState;
    private ProgressBar progressBar;
    private ScanAnimationView scanAnimationView;
    private ViewGroup helpRoot;
    private ViewGroup idAttemptsLayout;
    private ViewGroup passportAttemptsLayout;
    private ViewGroup phoneHelpLayout;
    private ViewGroup tabletHelpLayout;
    private ViewGroup documentHelpLayout;
    private Button helpButton;
    private Button helpCloseButton;
    private Button helpBackButton;
    private View errorLayout;
    private TextView errorText;
    private ImageView errorIcon;
    private Button retryButton;
    private TextView attemptsText;
    /**
     * Left package-private; OrientationHandler reads it through its activity field and animates
     * one of its float properties when the device turns to 270 or back to 0.
     */
    FrameLayout hintContainer;
    private View hintView;
    private TextView hintText;
    private TextView idTipFirstText;
    private TextView documentTipFirstText;
    private TextView idTipSecondText;
    private TextView documentTipSecondText;
    private TextView idTipThirdText;
    private TextView documentTipThirdText;
    private TextView documentTipFourthText;
    /**
     * Pixel sizes read once from dimension resources in binds. showCapturedImage subtracts twice
     * the margin and twice the padding from the screen width, and takes the corner radius minus
     * the padding as the image's own corner radius.
     */
    private int previewMargin;
    private int previewPadding;
    private int previewCornerRadius;
    private ImageView countdownIcon;
    private TextView countdownText;
    private ProgressBar loadingIndicator;
    /**
     * Both are loaded from the same countdown_pulse resource in onCreate, so the icon and the text
     * each get their own Animation instance and can pulse at the same time.
     */
    private Animation countdownIconAnimation;
    private Animation countdownTextAnimation;
    /**
     * Holds the countdown chain and the review-screen chain; created in onCreate and disposed in
     * onDestroy, which cancels any step still pending.
     */
    private CompositeDisposable subscriptions;
    private ValidationActivity.OrientationHandler orientationListener;
    /**
     * Last orientation accepted by OrientationHandler, 0 until the first change. It is read and
     * written only through access$1800 and access$1900, and is passed to
     * OrientationUtils.roundOrientation as the previous value.
     */
    private int lastOrientation;
    Button captureButton;
    protected IdCapturePresenter presenter;
    private ShimmerFrameLayout shimmerLayout;
    private ViewGroup cameraContainer;
    private ConstraintLayout rootLayout;
    TextView captureHintText;
    private FrameLayout overlayContainer;
    private FrameLayout overlayView;
    private FrameLayout previewContainer;
    private TextView statusText;
    private ImageView previewImage;
    /**
     * Mirrors the visibility of progressLayout as set by setProgressVisible; updateProgress reads
     * it through isProgressVisible to decide whether the scan sweep may start.
     */
    private boolean progressVisible;
    private LinearLayout progressLayout;
    /**
     * Read from the is_tablet boolean resource in onCreate; getActiveContainer uses it to pick the
     * tablet or phone help layout, so it must be set before help can be shown.
     */
    private boolean isTablet = false;
    /**
     * True while a non-skippable hint is on screen; showHint then drops skippable hints, and
     * hideHint and resetHintView clear it.
     */
    private boolean priorityHintShown = false;
    /**
     * Built once in the constructor so removeCallbacks in showHint and resetHintView can find and
     * cancel the exact Runnable that postDelayed queued; a new lambda per call would not match the
     * queued one.
     */
    private Runnable hintHideJob;

    static {
        // initDecodeKeys runs first so textKey and charKey hold their values before any decoder
        // call; the three framework calls after it compute values that are discarded.
        initDecodeKeys();
        ViewConfiguration.getMaximumDrawingCacheSize();
        KeyEvent.getDeadChar(0, 0);
        TextUtils.getOffsetBefore("", 0);
        // With branchSeed starting at 1, step is 106, so branchState starts at 106 % 128 = 106.
        int step = branchSeed + 105;
        branchState = step % 128;
        int parity = step % 2;
    }

    /**
     * Captures this in a local so the lambda stored in hintHideJob calls hideHint on this
     * instance.
     */
    public ValidationActivity() {
        ValidationActivity activity = this;
        hintHideJob = () -> activity.hideHint();
    }

    /**
     * Opens help in an order that keeps the screen consistent: the help button is disabled first
     * so it cannot be tapped twice, capture is paused before the overlay appears, the close and
     * back buttons are shown only when shouldShowHelpClose allows, and the opening analytics
     * events go out last. closeHelp reverses these steps.
     */
    private void openHelp() {
        int step = branchState + 107;
        branchSeed = step % 128;
        int parity = step % 2;
        setHelpButtonEnabled(false);
        pauseCapture();
        setHelpCloseVisible(shouldShowHelpClose());
        setHelpVisible(true);
        sendHelpEvents(false);
        int nextStep = branchState + 79;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Clears the preview card before a new capture or a retry. When animate is true the container
     * slides out; then it is hidden, its neutral background restored and the image sized back to
     * MATCH_PARENT. showCapturedImage calls this with false before loading the next bitmap.
     */
    private void resetPreviewImage(boolean animate) {
        int step = branchState + 13;
        branchSeed = step % 128;
        int marker = step % 2 == 0 ? 46 : 56;
        int zero = 0;
        slide: {
            if (marker != 46) {
                if (!animate) {
                    break slide;
                }
            } else {
                try {
                    int junk = 3 / 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (!animate) {
                    break slide;
                }
            }
            // Slide takes a Gravity edge and 48 is the value of Gravity.TOP, so the card leaves
            // toward the top. beginDelayedTransition must come before the visibility change below
            // so the transition records the starting state.
            TransitionManager.beginDelayedTransition(previewContainer, new Slide(48));
            int nextStep = branchState + 99;
            branchSeed = nextStep % 128;
            int nextParity = nextStep % 2;
        }
        previewContainer.setVisibility(View.GONE);
        previewImage.setBackgroundResource(DrawableResIds.preview_background);
        ViewGroup.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
        // MATCH_PARENT undoes the explicit pixel size animatePreviewSize left behind.
        // ensureOverlayView added the scan overlay with this same LayoutParams object, so the
        // overlay follows these size changes.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        previewImage.setLayoutParams(layoutParams);
        previewImage.invalidate();
        int finalStep = branchState + 95;
        branchSeed = finalStep % 128;
        if ((finalStep % 2 != 0 ? 1 : zero) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Resizes previewImage from its current bounds to width x height over 1200 ms. ChangeBounds
     * targets previewImage only, so other children of previewContainer jump instead of animating.
     * AnticipateOvershootInterpolator with tension 0.9 pulls back a little, overshoots and
     * settles. The new size is applied after beginDelayedTransition so the transition sees the
     * change.
     */
    private void animatePreviewSize(int width, int height) {
        Transition transition = new ChangeBounds();
        transition.setDuration(1200L);
        transition.addTarget(previewImage);
        transition.setInterpolator(new AnticipateOvershootInterpolator(0.9F));
        TransitionManager.beginDelayedTransition(previewContainer, transition);
        ViewGroup.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        previewImage.setLayoutParams(layoutParams);
        // The shimmer starts together with the resize, so the card shimmers while it grows into
        // place.
        shimmerLayout.startShimmer();
        int step = branchSeed + 113;
        branchState = step % 128;
        if ((step % 2 != 0 ? 1 : 0) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Fades hintView out and clears priorityHintShown so the next skippable hint is accepted; it
     * runs as hintHideJob, either after a hint's duration or posted at once by resetHintView.
     */
    private void hideHint() {
        TransitionManager.beginDelayedTransition(hintContainer, new Fade().addTarget(hintView));
        hintView.setVisibility(View.GONE);
        priorityHintShown = false;
        int step = branchSeed + 5;
        branchState = step % 128;
        if ((step % 2 != 0 ? 1 : 0) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Plays a three-step on-screen countdown spread evenly over duration milliseconds. The chain
     * alternates a label step and a pulse step with six delays in all, so the last step lands
     * close to duration. The subscription goes into subscriptions so onDestroy cancels pending
     * steps.
     */
    private void startCountdown(long duration) {
        int step = branchState + 67;
        branchSeed = step % 128;
        int parity = step % 2;
        resetHintView();
        announce(StringResIds.countdown_started_announcement);
        // Integer division: 3000 ms gives 500 ms per step, and 3001 also gives 500, so the whole
        // sequence can end up to 5 ms before duration.
        long stepDelay = duration / 6L;
        int key = Color.rgb(0, 0, 0) + 16777217;
        Object[] decoded = new Object[1];
        decodeText("",
                key, decoded);
        Timber.d(((String) decoded[0]).intern(), stepDelay);
        // Order of the chain: label 1, pulse, label 2, pulse, label 3, pulse, then
        // logCountdownFinished; an error anywhere goes to Timber.e.
        CompositeDisposable disposables = this.subscriptions;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        ValidationActivity activity = this;
        // delay moves emissions onto RxJava's computation scheduler, so each observeOn(mainThread)
        // hops back before the next doOnNext touches views; removing one would update widgets off
        // the main thread.
        disposables.add(Observable.timer(0L, unit).observeOn(AndroidSchedulers.mainThread()).doOnNext(tick -> activity.showFirstCountdownStep(tick)).delay(stepDelay, unit).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(tick -> activity.animateFirstCountdownStep(tick)).delay(stepDelay, unit).observeOn(AndroidSchedulers.mainThread()).doOnNext(tick -> activity.showSecondCountdownStep(tick)).delay(stepDelay, unit).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(tick -> activity.animateSecondCountdownStep(tick)).delay(stepDelay, unit).observeOn(AndroidSchedulers.mainThread()).doOnNext(tick -> activity.showThirdCountdownStep(tick)).delay(stepDelay, unit).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(tick -> activity.animateThirdCountdownStep(tick)).delay(stepDelay, unit).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> logCountdownFinished(tick), Timber::e));
        int finalStep = branchSeed + 35;
        branchState = finalStep % 128;
        if ((finalStep % 2 == 0 ? 1 : 0) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Click handler installed by showAttemptsLeft. runRetry restores capture when not final and
     * runs the action. When isFinal the screen is left as the action made it; otherwise the error
     * card, retry button, attempts text and the phase's attempts layout are hidden.
     */
    private void onAttemptsRetryClick(Runnable action, boolean isFinal, View view) {
        int step = branchState + 79;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 72 : 65) != 72) {
            runRetry(action, isFinal);
            if ((!isFinal ? 95 : 16) == 16) {
                return;
            }
        } else {
            runRetry(action, isFinal);
            try {
                int junk = 30 / 0;
            } catch (Throwable e) {
                throw e;
            }
            if (isFinal) {
                return;
            }
        }
        errorLayout.setVisibility(View.GONE);
        setRetryVisible(false);
        setAttemptsVisible(false);
        // Cases follow PHASE_CASES; getScreenName reports case 1 as the front ID, 2 as the
        // passport and 3 as the back ID, so passports hide passportAttemptsLayout and both ID
        // sides hide idAttemptsLayout.
        switch (ValidationSwitchMaps.PHASE_CASES[getValidationPhase()
                .ordinal()]) {
            case 1:
                {
                    idAttemptsLayout.setVisibility(View.GONE);
                    int nextStep = branchState + 113;
                    branchSeed = nextStep % 128;
                    if ((nextStep % 2 == 0 ? 1 : 0) != 1) {
                        return;
                    }
                    try {
                        int junk = 61 / 0;
                        return;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            case 2:
                passportAttemptsLayout.setVisibility(View.GONE);
                break;
            case 3:
                idAttemptsLayout.setVisibility(View.GONE);
                return;
            default:
                break;
        }
    }

    /**
     * Shows the countdown icon and text, or hides them with INVISIBLE (4) so they keep their
     * layout space and the views around them do not shift.
     */
    private void setCountdownVisible(boolean visible) {
        int seed = ValidationActivity.branchSeed;
        int step = seed + 85;
        branchState = step % 128;
        if (step % 2 == 0) {
            int visibility = 0;
            if ((visible ? 1 : 0) != 0) {
                seed += 111;
                branchState = seed % 128;
                int parity = seed % 2;
            } else {
                visibility = 4;
            }
            countdownIcon.setVisibility(visibility);
            countdownText.setVisibility(visibility);
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runnable body for most front-side retries. hideProgress stops the sweep and re-enables the
     * capture controls through updateHintAndPreview(true); only then is the preview card cleared.
     */
    private void retryCapture() {
        int step = branchSeed + 77;
        branchState = step % 128;
        int parity = step % 2;
        hideProgress();
        resetPreview();
        int nextStep = branchSeed + 1;
        branchState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 0 : 1) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Hides the progress panel, stops the scan sweep and calls updateHintAndPreview(true), which
     * shows the ID frame, capture button and help button again and posts the overlay to hide.
     * scanAnimationView must already exist; ensureOverlayView creates it once the preview has
     * started.
     */
    private void hideProgress() {
        int step = branchState + 101;
        branchSeed = step % 128;
        boolean enabled;
        if ((step % 2 == 0 ? 93 : 81) != 81) {
            progressLayout.setVisibility(91);
            scanAnimationView.stopScanAnimation();
            enabled = false;
        } else {
            progressLayout.setVisibility(View.GONE);
            scanAnimationView.stopScanAnimation();
            enabled = true;
        }
        updateHintAndPreview(enabled);
        int nextStep = branchSeed + 113;
        branchState = nextStep % 128;
        int parity = nextStep % 2;
    }

    /**
     * Runnable body for the front mismatch state. When the back side is skipped, only the sweep
     * stops and the captured front stays on screen; otherwise progress is hidden and the preview
     * cleared for the back capture. Both paths then call startNextCapture.
     */
    private void finishFrontCapture(boolean skipBack) {
        if ((!skipBack ? 97 : 62) != 97) {
            scanAnimationView.stopScanAnimation();
            int step = branchState + 87;
            branchSeed = step % 128;
            int parity = step % 2;
        } else {
            hideProgress();
            resetPreview();
        }
        startNextCapture();
        int step = branchState + 109;
        branchSeed = step % 128;
        if (step % 2 == 0) {
            try {
                int junk = 19 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * First step of the preview reveal: the image is sized to exactly the camera frame rectangle
     * and the container shown, so the card appears over the frame it came from. The resize to
     * width x height is posted so this layout pass finishes before animatePreviewSize records the
     * starting bounds.
     */
    private void showPreviewImage(int width, int height) {
        int step = branchState + 91;
        branchSeed = step % 128;
        int parity = step % 2;
        ViewGroup.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
        layoutParams.width = getFrameRect().width();
        layoutParams.height = getFrameRect().height();
        previewImage.setLayoutParams(layoutParams);
        previewContainer.setVisibility(View.VISIBLE);
        ValidationActivity activity = this;
        previewImage.post(() -> activity.animatePreviewSize(width, height));
        int nextStep = branchState + 87;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Adds the scan-sweep overlay to previewContainer once. The loop returns as soon as any child
     * is already a ScanAnimationView, so repeated onPreviewStarted calls do not stack overlays; a
     * new one is created only when none is found.
     */
    private void ensureOverlayView() {
        for (int index = 0; (index < previewContainer.getChildCount() ? 0 : 1) != 1; index++) {
            int step = branchState + 97;
            branchSeed = step % 128;
            int parity = step % 2;
            if (previewContainer.getChildAt(index) instanceof ScanAnimationView) {
                int nextStep = branchSeed + 17;
                branchState = nextStep % 128;
                int nextParity = nextStep % 2;
                return;
            }
        }
        scanAnimationView = new ScanAnimationView(this);
        // 20 dp converted to pixels: at a density of 2.0 this is 40 px on every side.
        int padding = (int) (getDensity() * 20.0F);
        scanAnimationView.setPadding(padding, padding, padding, padding);
        // The overlay takes previewImage's own LayoutParams object, so later size changes to the
        // image apply to the overlay as well.
        previewContainer.addView(scanAnimationView, previewImage.getLayoutParams());
    }

    /**
     * Brings in the manual capture button and then the hint text under it. The button animation
     * starts now, and its listener starts the hint animation only when the button's animation
     * ends, so the two enter one after the other.
     */
    private void animateCaptureButton() {
        int zero = 0;
        int key = 1 - Color.green(0);
        Object[] decoded = new Object[1];
        decodeText("",
                key, decoded);
        Timber.d(((String) decoded[0]).intern());
        Animation buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), TutorialAnimRes.capture_button_enter);
        Animation textAnimation = AnimationUtils.loadAnimation(getApplicationContext(), TutorialAnimRes.hint_text_enter);
        ValidationActivity activity = this;
        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
            private static int listenerState;
            private static int listenerSeed = 1;

            @Override
            public void onAnimationEnd(Animation animation) {
                int step = listenerState + 75;
                listenerSeed = step % 128;
                int parity = step % 2;
                // The hint becomes visible only here, at the end of the button animation, so it
                // does not appear before the button has landed.
                activity.captureHintText.startAnimation(textAnimation);
                activity.captureHintText.setVisibility(View.VISIBLE);
                int nextStep = listenerSeed + 103;
                listenerState = nextStep % 128;
                int nextParity = nextStep % 2;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                int step = listenerSeed + 51;
                listenerState = step % 128;
                int parity = step % 2;
            }

            @Override
            public void onAnimationStart(Animation animation) {
                int step = listenerSeed + 15;
                listenerState = step % 128;
                if ((step % 2 != 0 ? 13 : 17) != 13) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        });
        captureButton.startAnimation(buttonAnimation);
        captureButton.setVisibility(View.VISIBLE);
        int step = branchState + 25;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 1 : zero) != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Shows an optional tip line only when its view exists in the inflated layout and its string
     * resource is non-empty; a null view returns early, and an empty string leaves the tip as the
     * layout defines it.
     */
    private void showTipIfSet(TextView view, int textRes) {
        int state = ValidationActivity.branchState;
        int step = state + 117;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 16 : 85) != 16) {
            if ((view != null ? 0 : 1) == 1) {
                return;
            }
        } else {
            try {
                int junk = 52 / 0;
            } catch (Throwable e) {
                throw e;
            }
            if (view == null) {
                return;
            }
        }
        state += 15;
        branchSeed = state % 128;
        if ((state % 2 == 0 ? 1 : 0) == 1) {
            getString(textRes).isEmpty();
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        if ((!getString(textRes).isEmpty() ? 21 : 56) == 21) {
            int nextStep = branchSeed + 5;
            ValidationActivity.branchState = nextStep % 128;
            int parity = nextStep % 2;
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the plain retry button and routes its click to onRetryClick with the same action and
     * final flag; used for ID phases when attempts are not shown.
     */
    private void showRetryButton(Runnable action, boolean isFinal) {
        int step = branchSeed + 57;
        branchState = step % 128;
        int parity = step % 2;
        setRetryVisible(true);
        ValidationActivity activity = this;
        retryButton.setOnClickListener(view -> activity.onRetryClick(action, isFinal, view));
        int nextStep = branchState + 121;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Runs on the main thread 2 s after a failure when attempts are shown. It opens the phase's
     * attempts layout, shows the retry button and, unless capture-only mode is on, writes the
     * remaining-attempt count. The click goes to onAttemptsRetryClick, which hides this layout
     * again.
     */
    private void showAttemptsLeft(Runnable action, boolean isFinal, Long tick) throws Exception {
        int step = branchSeed + 53;
        branchState = step % 128;
        int parity = step % 2;
        TransitionManagerUtils.beginDelayedTransition(rootLayout, isAccessibilityActive());
        int attempts;
        // Front ID and passport read getFrontAttempts, the back reads getBackAttempts, and any
        // other phase falls back to 0 attempts with no layout shown.
        switch (ValidationSwitchMaps.PHASE_CASES[getValidationPhase()
                .ordinal()]) {
            case 1:
                {
                    attempts = idScanConfig.getFrontAttempts();
                    idAttemptsLayout.setVisibility(View.VISIBLE);
                    int nextStep = branchSeed + 119;
                    branchState = nextStep % 128;
                    int nextParity = nextStep % 2;
                    break;
                }
            case 2:
                {
                    attempts = idScanConfig.getFrontAttempts();
                    passportAttemptsLayout.setVisibility(View.VISIBLE);
                    int nextStep = branchState + 3;
                    branchSeed = nextStep % 128;
                    int nextParity = nextStep % 2;
                    break;
                }
            case 3:
                attempts = idScanConfig.getBackAttempts();
                idAttemptsLayout.setVisibility(View.VISIBLE);
                break;
            default:
                attempts = 0;
                break;
        }
        setRetryVisible(true);
        if ((!IncodeWelcome.getInstance().isCaptureOnlyMode() ? 27 : 67) != 67) {
            int nextStep = branchSeed + 61;
            branchState = nextStep % 128;
            TextView view;
            String quantityString;
            if ((nextStep % 2 != 0 ? 1 : 0) != 1) {
                view = attemptsText;
                // getQuantityString picks the plural form for attempts and fills the number in: in
                // English, 1 selects the singular wording and 3 the plural wording with 3
                // inserted.
                quantityString = getResources().getQuantityString(Plurals.attempts_left, attempts, Integer.valueOf(attempts));
            } else {
                view = attemptsText;
                Resources resources = getResources();
                int pluralRes = Plurals.attempts_left;
                Object[] formatArgs = new Object[1];
                formatArgs[1] = attempts;
                quantityString = resources.getQuantityString(pluralRes, attempts, formatArgs);
            }
            view.setText(quantityString);
            setAttemptsVisible(true);
        }
        ValidationActivity activity = this;
        // The listener is replaced on every failure, so a tap always carries the action and final
        // flag of the latest failure.
        retryButton.setOnClickListener(clicked -> activity.onAttemptsRetryClick(action, isFinal, clicked));
    }

    /**
     * Clears any running pulse on both countdown views; called before each new label and when the
     * countdown stops, so startCountdownAnimation can start a fresh pulse.
     */
    private void stopCountdownAnimation() {
        int step = branchSeed + 19;
        branchState = step % 128;
        int parity = step % 2;
        countdownIcon.clearAnimation();
        countdownText.clearAnimation();
        int nextStep = branchSeed + 55;
        branchState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Toggles the help close button between VISIBLE and INVISIBLE and keeps the back button
     * INVISIBLE whenever the close button is hidden; openHelp passes shouldShowHelpClose here.
     */
    private void setHelpCloseVisible(boolean visible) {
        int step = branchState + 27;
        int seed = step % 128;
        branchSeed = seed;
        int parity = step % 2;
        View view = helpCloseButton;
        int one = 1;
        int backVisibility = 4;
        int visibility;
        if ((visible ? 1 : 0) != 1) {
            visibility = 4;
        } else {
            seed += 77;
            branchState = seed % 128;
            int nextParity = seed % 2;
            visibility = 0;
        }
        view.setVisibility(visibility);
        View backView = helpBackButton;
        if (visible) {
            int nextStep = branchSeed + 81;
            branchState = nextStep % 128;
            backVisibility = (nextStep % 2 != 0 ? 82 : 23) != 82 ? 0 : one;
        }
        backView.setVisibility(backVisibility);
    }

    /**
     * Looks up every widget and reads the preview dimensions. It must run after the content view
     * is set and before setclick, HintTextUtils.init and any method that touches these fields,
     * which is the order onCreate uses.
     */
    private void binds() {
        int step = branchSeed + 95;
        branchState = step % 128;
        int parity = step % 2;
        shimmerLayout = (ShimmerFrameLayout) findViewById(ViewIds.shimmer_layout);
        cameraContainer = (ViewGroup) findViewById(ViewIds.camera_container);
        rootLayout = (ConstraintLayout) findViewById(ViewIds.root_layout);
        captureHintText = (TextView) findViewById(ViewIds.capture_hint_text);
        overlayContainer = (FrameLayout) findViewById(ViewIds.overlay_container);
        overlayView = (FrameLayout) findViewById(ViewIds.overlay_view);
        previewContainer = (FrameLayout) findViewById(ViewIds.preview_container);
        statusText = (TextView) findViewById(ViewIds.status_text);
        previewImage = (ImageView) findViewById(ViewIds.preview_image);
        progressLayout = (LinearLayout) findViewById(ViewIds.progress_layout);
        progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
        helpRoot = (ViewGroup) findViewById(ViewIds.help_root);
        idAttemptsLayout = (ViewGroup) findViewById(ViewIds.id_attempts_layout);
        passportAttemptsLayout = (ViewGroup) findViewById(ViewIds.passport_attempts_layout);
        phoneHelpLayout = (ViewGroup) findViewById(ViewIds.phone_help_layout);
        tabletHelpLayout = (ViewGroup) findViewById(ViewIds.tablet_help_layout);
        documentHelpLayout = (ViewGroup) findViewById(ViewIds.document_help_layout);
        helpButton = (Button) findViewById(ViewIds.help_button);
        helpCloseButton = (Button) findViewById(ViewIds.help_close_button);
        helpBackButton = (Button) findViewById(ViewIds.help_back_button);
        errorLayout = findViewById(ViewIds.error_layout);
        errorText = (TextView) findViewById(ViewIds.error_text);
        errorIcon = (ImageView) findViewById(ViewIds.error_icon);
        retryButton = (Button) findViewById(ViewIds.retry_button);
        attemptsText = (TextView) findViewById(ViewIds.attempts_text);
        hintContainer = (FrameLayout) findViewById(ViewIds.hint_container);
        hintView = findViewById(ViewIds.hint_view);
        hintText = (TextView) findViewById(ViewIds.hint_text);
        idTipFirstText = (TextView) findViewById(ViewIds.id_tip_first_text);
        documentTipFirstText = (TextView) findViewById(ViewIds.document_tip_first_text);
        idTipSecondText = (TextView) findViewById(ViewIds.id_tip_second_text);
        documentTipSecondText = (TextView) findViewById(ViewIds.document_tip_second_text);
        idTipThirdText = (TextView) findViewById(ViewIds.id_tip_third_text);
        documentTipThirdText = (TextView) findViewById(ViewIds.document_tip_third_text);
        documentTipFourthText = (TextView) findViewById(ViewIds.document_tip_fourth_text);
        countdownIcon = (ImageView) findViewById(ViewIds.countdown_icon);
        countdownText = (TextView) findViewById(ViewIds.countdown_text);
        loadingIndicator = (ProgressBar) findViewById(ViewIds.loading_indicator);
        captureButton = (Button) findViewById(ViewIds.capture_button);
        // The three dimensions are converted to whole pixels once here and reused by each
        // showCapturedImage call.
        Resources resources = getResources();
        previewMargin = resources.getDimensionPixelSize(DimenRes.preview_margin);
        previewPadding = resources.getDimensionPixelSize(DimenRes.preview_padding);
        previewCornerRadius = resources.getDimensionPixelSize(DimenRes.preview_corner_radius);
        int nextStep = branchSeed + 37;
        branchState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 1 : 0) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Close listener registered by registerCloseHandler; it returns Unit because the listener
     * expects a Kotlin function result. The neutral background is restored before finishCapture
     * picks how the screen ends.
     */
    private Unit closeCapture() {
        int step = branchSeed + 15;
        branchState = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            previewImage.setBackgroundResource(DrawableResIds.preview_background);
            finishCapture();
            return Unit.INSTANCE;
        }
        previewImage.setBackgroundResource(DrawableResIds.preview_background);
        finishCapture();
        Unit unit = Unit.INSTANCE;
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * First countdown step: logs, sets the first decoded label through setCountdownText, which
     * also announces it, and then makes the countdown views visible.
     */
    private void showFirstCountdownStep(Long tick) throws Exception {
        int step = branchState + 35;
        branchSeed = step % 128;
        int parity = step % 2;
        int key = -TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] decoded = new Object[1];
        decodeText("",
                key, decoded);
        Timber.d(((String) decoded[0]).intern());
        int textKeyValue = AndroidCharacter.getMirror('0') - 47;
        Object[] decodedText = new Object[1];
        decodeText("", textKeyValue, decodedText);
        // The label is set before the views become visible, so the first frame shown already
        // carries it.
        setCountdownText(((String) decodedText[0]).intern());
        setCountdownVisible(true);
        int nextStep = branchSeed + 75;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Window insets listener on rootLayout: the same insets object is dispatched explicitly to
     * each of the five help and attempts layouts, then returned unchanged to the caller.
     */
    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        int step = branchSeed + 59;
        branchState = step % 128;
        int marker = step % 2 != 0 ? 26 : 38;
        int zero = 0;
        if (marker != 26) {
            ViewCompat.dispatchApplyWindowInsets(phoneHelpLayout, insets);
            ViewCompat.dispatchApplyWindowInsets(tabletHelpLayout, insets);
            ViewCompat.dispatchApplyWindowInsets(documentHelpLayout, insets);
            ViewCompat.dispatchApplyWindowInsets(idAttemptsLayout, insets);
            ViewCompat.dispatchApplyWindowInsets(passportAttemptsLayout, insets);
        } else {
            ViewCompat.dispatchApplyWindowInsets(phoneHelpLayout, insets);
            ViewCompat.dispatchApplyWindowInsets(tabletHelpLayout, insets);
            ViewCompat.dispatchApplyWindowInsets(documentHelpLayout, insets);
            ViewCompat.dispatchApplyWindowInsets(idAttemptsLayout, insets);
            ViewCompat.dispatchApplyWindowInsets(passportAttemptsLayout, insets);
            try {
                int junk = 91 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int nextStep = branchSeed + 31;
        branchState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 1 : zero) != 1) {
            return insets;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Shows or hides the camera overlay with an accelerating fade: hidden true sets GONE, false
     * sets VISIBLE. updateHintAndPreview passes its enabled flag, so enabled controls mean no
     * overlay.
     */
    private void setOverlayHidden(boolean hidden) {
        TransitionManager.beginDelayedTransition(overlayContainer, new Fade().addTarget(this.overlayView).setInterpolator(new AccelerateInterpolator()));
        View overlay = this.overlayView;
        int visibility;
        if ((hidden ? 1 : 68) != 68) {
            int step = branchSeed + 83;
            int seed = step % 128;
            branchState = seed;
            visibility = (step % 2 != 0 ? 47 : 19) != 47 ? 8 : 118;
            seed += 67;
            branchSeed = seed % 128;
            int parity = seed % 2;
        } else {
            visibility = 0;
        }
        overlay.setVisibility(visibility);
        int step = branchState + 21;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 77 : 57) != 57) {
            try {
                int junk = 71 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Runnable body for the final document reset: clears the preview, disables help and starts the
     * next capture, without hiding progress first.
     */
    private void resetForDocumentRetry() {
        int step = branchSeed + 85;
        branchState = step % 128;
        int parity = step % 2;
        resetPreview();
        setHelpButtonEnabled(false);
        startNextCapture();
        int nextStep = branchState + 19;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Click handler for the help close and back buttons. It notifies the base class, hides help
     * and re-enables the help button; unlike closeHelp it does not itself call resumeCapture or
     * send the closing events.
     */
    private void onHelpCloseClick(View view) {
        int step = branchSeed + 33;
        branchState = step % 128;
        int parity = step % 2;
        super.onHelpClosed();
        setHelpVisible(false);
        setHelpButtonEnabled(true);
        int nextStep = branchState + 45;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 47 : 5) == 5) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Completion action of the front success sequence: clears the card first, then hides progress,
     * which re-enables the capture controls.
     */
    private void resetPreviewAndProgress() throws Exception {
        int step = branchState + 19;
        branchSeed = step % 128;
        int parity = step % 2;
        resetPreview();
        hideProgress();
        int nextStep = branchState + 25;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 53 : 6) == 6) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runnable body for the final mismatch state: clears the preview, sets the help button and
     * starts the next capture.
     */
    private void resetForRetry() {
        int step = branchSeed + 21;
        branchState = step % 128;
        boolean enabled;
        if ((step % 2 != 0 ? 32 : 87) != 32) {
            resetPreview();
            enabled = false;
        } else {
            resetPreview();
            enabled = true;
        }
        setHelpButtonEnabled(enabled);
        startNextCapture();
        int nextStep = branchSeed + 71;
        branchState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 93 : 80) != 93) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Document-phase counterpart of showRetryButton; both branches install the same listener,
     * which routes to onDocumentRetryClick.
     */
    private void showDocumentRetryButton(Runnable action, boolean isFinal) {
        int step = branchSeed + 109;
        branchState = step % 128;
        View view;
        View.OnClickListener listener;
        if ((step % 2 != 0 ? 64 : 78) != 64) {
            setRetryVisible(true);
            view = retryButton;
            ValidationActivity activity = this;
            listener = clicked -> activity.onDocumentRetryClick(action, isFinal, clicked);
        } else {
            setRetryVisible(true);
            view = retryButton;
            ValidationActivity activity = this;
            listener = clicked -> activity.onDocumentRetryClick(action, isFinal, clicked);
        }
        view.setOnClickListener(listener);
    }

    /**
     * Click handler from showRetryButton. runRetry restores capture when not final and runs the
     * action; the error card and retry button are hidden only when not final, so after a final
     * action they stay as they are.
     */
    private void onRetryClick(Runnable action, boolean isFinal, View view) {
        int step = branchState + 59;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 52 : 89) != 52) {
            runRetry(action, isFinal);
            int zero = 0;
            if (!isFinal) {
                errorLayout.setVisibility(View.GONE);
                setRetryVisible(false);
            }
            int nextStep = branchState + 81;
            branchSeed = nextStep % 128;
            if ((nextStep % 2 == 0 ? 1 : zero) != 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        runRetry(action, isFinal);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * First stage of showFailure's chain, on the main thread: shakes the preview card, then fills
     * and shows the error card. It returns tick unchanged so the chain continues into
     * delayAfterFailure.
     */
    private Long shakeAndShowError(int messageRes, boolean highlight, Long tick) throws Exception {
        int step = branchSeed + 55;
        branchState = step % 128;
        int parity = step % 2;
        ImageView image = this.previewImage;
        int key = 49409 - View.getDefaultSize(0, 0);
        int one = 1;
        Object[] decoded = new Object[1];
        decodeChars("", key, decoded);
        // Ten keyframes over 1000 ms swing plus and minus 25, then 15, then 6 and settle at 0, a
        // damped shake of the property named by the decoded string.
        ObjectAnimator.ofFloat(image, ((String) decoded[0]).intern(),
                new float[]{0.0F, 25.0F, -25.0F, 25.0F, -25.0F, 15.0F, -15.0F, 6.0F, -6.0F, 0.0F}).setDuration(1000L)
                .start();
        // A messageRes of -1 skips the error card and the announcement, leaving only the shake.
        if ((messageRes != -1 ? 31 : 16) != 16) {
            errorText.setText(messageRes);
            ImageView view = errorIcon;
            int iconRes;
            // highlight picks the warning icon, matching the highlight background showFailure set;
            // otherwise the error icon is used.
            if ((highlight ? 0 : one) != 0) {
                iconRes = DrawableResIds.ic_error;
            } else {
                int nextStep = branchSeed + 39;
                branchState = nextStep % 128;
                if (nextStep % 2 != 0) {
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                iconRes = DrawableResIds.ic_warning;
            }
            view.setImageResource(iconRes);
            errorLayout.setVisibility(View.VISIBLE);
            announce(messageRes);
        }
        // Returning the tick keeps the item flowing into flatMap, which then starts the 1000 ms
        // hold.
        return tick;
    }

    /**
     * Sends one screen event and one analytics event for opening (closing false) or closing help.
     * The open or close event set is chosen first, then the phase and ID category pick one event
     * from it; the map carries the current screen name.
     */
    private void sendHelpEvents(boolean closing) {
        Event frontEvent = Event.NEED_HELP_FRONT_ID;
        Event secondFrontEvent = Event.NEED_HELP_FRONT_SECOND_ID;
        Event backEvent = Event.NEED_HELP_BACK_ID;
        Event secondBackEvent = Event.NEED_HELP_BACK_SECOND_ID;
        Event documentEvent = Event.NEED_HELP_DOCUMENT_VALIDATION;
        if ((closing ? 51 : 34) == 51) {
            frontEvent = Event.CLOSE_NEED_HELP_FRONT_ID;
            secondFrontEvent = Event.CLOSE_NEED_HELP_FRONT_SECOND_ID;
            backEvent = Event.CLOSE_NEED_HELP_BACK_ID;
            secondBackEvent = Event.CLOSE_NEED_HELP_BACK_SECOND_ID;
            documentEvent = Event.CLOSE_NEED_HELP_DOCUMENT_VALIDATION;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put(EventValues.SCREEN_NAME.getValue(), getScreenName().name());
        switch (ValidationSwitchMaps.PHASE_CASES[getValidationPhase()
                .ordinal()]) {
            // Cases 1 and 2, front ID and passport, share the front-help screen event and events.
            case 1:
            case 2:
                {
                    EventUtils.sendScreenEvent(getRepository(), ScreenName.FRONT_ID_HELP, Modules.ID, closing);
                    // IdCategory.FIRST selects the first-ID event; any other category sends the
                    // second-ID event.
                    if ((getIdCategory() == IdCategory.FIRST ? 75 : 25) != 75) {
                        EventUtils.sendEvent(getRepository(), secondFrontEvent, getModule(), map);
                        return;
                    }
                    int step = branchState + 105;
                    branchSeed = step % 128;
                    int parity = step % 2;
                    EventUtils.sendEvent(getRepository(), frontEvent, getModule(), map);
                    return;
                }
            // Back side: same rule, FIRST selects the back event and any other category the second
            // back event.
            case 3:
                EventUtils.sendScreenEvent(getRepository(), ScreenName.BACK_ID_HELP, Modules.ID, closing);
                if (getIdCategory() == IdCategory.FIRST) {
                    int step = branchState + 43;
                    branchSeed = step % 128;
                    int parity = step % 2;
                    EventUtils.sendEvent(getRepository(), backEvent, getModule(), map);
                    int nextStep = branchSeed + 113;
                    branchState = nextStep % 128;
                    int nextParity = nextStep % 2;
                    return;
                }
                EventUtils.sendEvent(getRepository(), secondBackEvent, getModule(), map);
                return;
            // Document help uses DOCUMENT_CAPTURE for the screen event; phases outside these cases
            // send nothing.
            case 4:
                EventUtils.sendScreenEvent(getRepository(), ScreenName.DOCUMENT_HELP, Modules.DOCUMENT_CAPTURE, closing);
                EventUtils.sendEvent(getRepository(), documentEvent, getModule(), map);
                break;
            default:
                break;
        }
    }

    /**
     * Second stage of showSuccess, on the main thread 500 ms in: fades the success background back
     * to the neutral one over 750 ms and passes the tick on.
     */
    private Long fadePreviewBackground(Long tick) throws Exception {
        TransitionManager.beginDelayedTransition(previewContainer, new BackgroundFadeTransition().setDuration(750L));
        previewImage.setBackgroundResource(DrawableResIds.preview_background);
        int step = branchState + 55;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 62 : 73) != 62) {
            return tick;
        }
        try {
            int junk = 13 / 0;
            return tick;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Third countdown label. The previous pulse is cleared before the text changes, so
     * animateThirdCountdownStep starts a fresh one.
     */
    private void showThirdCountdownStep(Long tick) throws Exception {
        int step = branchState + 91;
        branchSeed = step % 128;
        Object text;
        if ((step % 2 == 0 ? 1 : 0) != 0) {
            stopCountdownAnimation();
            int key = 1 / (ViewConfiguration.getScrollBarSize() + 41);
            Object[] decoded = new Object[1];
            decodeText("", key, decoded);
            text = decoded[0];
        } else {
            stopCountdownAnimation();
            int key = 1 - (ViewConfiguration.getScrollBarSize() >> 8);
            Object[] decoded = new Object[1];
            decodeText("", key, decoded);
            text = decoded[0];
        }
        setCountdownText(((String) text).intern());
    }

    /**
     * Shows or hides help and blocks the capture button while help is open. In the document phase
     * documentHelpLayout is toggled, otherwise the phone or tablet container from
     * getActiveContainer; hiding uses GONE (8), and when help closes the capture button is
     * announced again for accessibility.
     */
    private void setHelpVisible(boolean visible) {
        int visibility = 0;
        setCaptureButtonEnabled(!visible);
        if ((!visible ? 1 : 0) == 1) {
            announceCaptureButton();
        }
        TransitionManagerUtils.beginDelayedTransition(helpRoot, isAccessibilityActive());
        if ((getValidationPhase() == ValidationPhase.SCAN_DOCUMENT ? 18 : 21) != 21) {
            View view = documentHelpLayout;
            if (visible) {
                int step = branchState + 79;
                int seed = branchSeed = step % 128;
                int parity = step % 2;
                int nextStep = seed + 69;
                branchState = nextStep % 128;
                int nextParity = nextStep % 2;
            } else {
                visibility = 8;
            }
            view.setVisibility(visibility);
            return;
        }
        getActiveContainer().setVisibility(!visible ? 8 : visibility);
    }

    /**
     * Waits 2000 ms so the shake and message are seen first, then shows the attempts layout on the
     * main thread; errors are logged.
     */
    private void showAttemptsAfterDelay(Runnable action, boolean isFinal) {
        int step = branchState + 37;
        branchSeed = step % 128;
        int parity = step % 2;
        ValidationActivity activity = this;
        Observable.timer(2000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> activity.showAttemptsLeft(action, isFinal, tick), Timber::e);
        int nextStep = branchSeed + 71;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Document retry click: runRetry first, then, when not final, the error card and the retry
     * button are hidden.
     */
    private void onDocumentRetryClick(Runnable action, boolean isFinal, View view) {
        int step = branchSeed + 91;
        branchState = step % 128;
        int parity = step % 2;
        runRetry(action, isFinal);
        if ((!isFinal ? 1 : 0) != 0) {
            int nextStep = branchState + 21;
            branchSeed = nextStep % 128;
            View layout;
            int visibility;
            if ((nextStep % 2 == 0 ? 1 : 0) != 1) {
                layout = errorLayout;
                visibility = 8;
            } else {
                layout = errorLayout;
                visibility = 118;
            }
            layout.setVisibility(visibility);
            setRetryVisible(false);
            int finalStep = branchState + 87;
            branchSeed = finalStep % 128;
            int finalParity = finalStep % 2;
        }
    }

    /**
     * Plays the success sequence: the status text and announcement change at once, the card turns
     * to the success background over 750 ms, and an Rx chain later fades it back and waits before
     * running onComplete on the main thread.
     */
    private void showSuccess(Action onComplete, int messageRes) {
        scanAnimationView.stopScanAnimation();
        statusText.setText(messageRes);
        announce(messageRes);
        TransitionManager.beginDelayedTransition(previewContainer, new BackgroundFadeTransition().setDuration(750L));
        previewImage.setBackgroundResource(DrawableResIds.preview_background_success);
        ValidationActivity activity = this;
        // Timeline: at 500 ms fadePreviewBackground runs on the main thread, flatMap switches to
        // delayAfterSuccess's 750 ms timer, and once both sources complete, about 1250 ms after
        // the call, onComplete runs. Errors go to logSuccessError.
        Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(tick -> activity.fadePreviewBackground(tick)).observeOn(Schedulers.io()).flatMap(tick -> delayAfterSuccess(tick))
                .observeOn(AndroidSchedulers.mainThread()).doOnComplete(onComplete).subscribe(tick -> onSuccessShown(tick), error -> logSuccessError(error));
        int step = branchState + 59;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Shows or hides the capture controls together: the ID frame only in the front and back ID
     * phases, the capture button only when the config allows manual capture, and the help button
     * always.
     */
    private void updateCaptureControls(boolean enabled) {
        ValidationPhase phase = getValidationPhase();
        // The first test is true exactly when phase is SCAN_ID_FRONT, because every other phase
        // yields 60; the second adds SCAN_ID_BACK.
        if ((phase != ValidationPhase.SCAN_ID_FRONT ? 60 : 59) != 60
                || (phase == ValidationPhase.SCAN_ID_BACK ? 6 : 28) != 28) {
            setIdFrameVisible(enabled);
            int step = branchState + 111;
            branchSeed = step % 128;
            int parity = step % 2;
        }
        // Without manual capture the button's visibility is left alone here.
        if ((idScanConfig.isManualCaptureAllowed() ? 1 : 0) != 0) {
            setCaptureButtonVisible(enabled);
            int step = branchSeed + 67;
            branchState = step % 128;
            int parity = step % 2;
        }
        setHelpButtonEnabled(enabled);
    }

    /**
     * Final step of showFailure. It logs the failed attempt for the phase, hides progress with a
     * transition, labels the retry button and picks how the retry is offered. The action is
     * wrapped so it runs through runAction when runRetry calls it.
     */
    private void handleFailedAttempt(boolean showAttempts, boolean lastAttempt, Runnable action, boolean isFinal) {
        int[] phaseMap = ValidationSwitchMaps.PHASE_CASES;
        Event event;
        Modules modules;
        switch (phaseMap[getValidationPhase().ordinal()]) {
            case 1:
            case 2:
                {
                    event = Event.FRONT_ID_ATTEMPT_FAILED;
                    modules = Modules.ID;
                    int step = branchState + 39;
                    branchSeed = step % 128;
                    int parity = step % 2;
                    break;
                }
            case 3:
                event = Event.BACK_ID_ATTEMPT_FAILED;
                modules = Modules.ID;
                break;
            default:
                event = Event.DOCUMENT_ATTEMPT_FAILED;
                modules = Modules.DOCUMENT_CAPTURE;
                break;
        }
        EventUtils.sendEvent(getRepository(), event, modules, getScreenName());
        Runnable wrappedAction = () -> runAction(action);
        TransitionManager.beginDelayedTransition(previewContainer);
        this.progressLayout.setVisibility(View.GONE);
        // Label rules: the last attempt reads finish; otherwise a failure without attempts reads
        // retry, and one with attempts reads continue.
        if (lastAttempt) {
            retryButton.setText(StringResIds.finish_button_text);
        } else if ((showAttempts ? 0 : 1) != 0) {
            retryButton.setText(StringResIds.retry_button_text);
            int step = branchState + 11;
            branchSeed = step % 128;
            int parity = step % 2;
        } else {
            retryButton.setText(StringResIds.continue_button_text);
        }
        // ID phases either show attempts after 2 s or the plain retry button; the document phase
        // always uses the document retry button; any other phase gets no button wiring.
        switch (phaseMap[getValidationPhase().ordinal()]) {
            case 1:
            case 2:
            case 3:
                if ((showAttempts ? 77 : 16) != 16) {
                    showAttemptsAfterDelay(wrappedAction, isFinal);
                    return;
                }
                showRetryButton(wrappedAction, isFinal);
                return;
            case 4:
                showDocumentRetryButton(wrappedAction, isFinal);
                break;
            default:
                break;
        }
    }

    // Decodes an obfuscated string; the result is stored in out[0].
    private static void decodeText(String encoded, int key, Object[] out) {
        int step = decodeState + 29;
        decodeSeed = step % 128;
        int parity = step % 2;
        char[] chars = (char[]) ((encoded != null ? 14 : 74) != 74 ? encoded.toCharArray() : encoded);
        IndexedDecodeState state = new IndexedDecodeState();
        // expand builds a working char array from a key made of textKey XOR a constant and from
        // the key argument; its first four slots act as a seed and are dropped from the output.
        char[] result = IndexedDecodeState.expand(textKey ^ 0x6c03d791772f9238L, chars, key);
        state.index = 4;
        while (true) {
            int index = state.index;
            if ((index < result.length ? 62 : 65) == 65) {
                break;
            }
            int nextStep = decodeState + 27;
            decodeSeed = nextStep % 128;
            int nextParity = nextStep % 2;
            int offset = state.offset = index - 4;
            // From index 4 on, each char is XORed with one of the four seed chars (index % 4) and
            // with (index - 4) times the derived key; for example index 6 uses seed slot 2 and
            // multiplier 2.
            result[index] = (char) (int) (result[index] ^ result[index % 4] ^ offset * (textKey ^ 0x6c03d791772f9238L));
            index++;
            state.index = index;
        }
        // The result skips the four seed chars, so its length is the working length minus 4.
        out[0] = new String(result, 4, result.length - 4);
    }

    /**
     * Runnable body for document retries: the same steps as retryCapture, with progress hidden
     * before the card is cleared.
     */
    private void retryDocumentCapture() {
        int step = branchState + 71;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            hideProgress();
            resetPreview();
            int nextStep = branchSeed + 15;
            branchState = nextStep % 128;
            int parity = nextStep % 2;
            return;
        }
        hideProgress();
        resetPreview();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Wires every click listener. The three help dismiss buttons share one listener that calls
     * closeHelp, and the close and back buttons share one that calls onHelpCloseClick. binds must
     * have run, or these fields are null.
     */
    private void setclick() {
        int step = branchState + 43;
        branchSeed = step % 128;
        int parity = step % 2;
        ValidationActivity activity = this;
        helpButton.setOnClickListener(view -> activity.onHelpClick(view));
        View.OnClickListener dismissListener = view -> activity.onHelpDismissClick(view);
        findViewById(ViewIds.phone_help_dismiss_button).setOnClickListener(dismissListener);
        findViewById(ViewIds.tablet_help_dismiss_button).setOnClickListener(dismissListener);
        findViewById(ViewIds.document_help_dismiss_button).setOnClickListener(dismissListener);
        View.OnClickListener closeListener = view -> activity.onHelpCloseClick(view);
        helpCloseButton.setOnClickListener(closeListener);
        helpBackButton.setOnClickListener(closeListener);
        captureButton.setOnClickListener(view -> activity.onCaptureClick(view));
        int nextStep = branchState + 115;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Runs on the main thread through onScanProgress. The bar is always updated; the scan sweep
     * starts once progress reaches 50 while the progress panel is visible and no sweep is running.
     * At 49 nothing starts, at 50 it starts, and at 80 the isScanAnimating check prevents a
     * restart.
     */
    private void updateProgress(int progress) {
        ProgressBarUtils.setProgress(progressBar, progress);
        if ((isProgressVisible() ? 19 : 5) != 5) {
            int step = branchState + 9;
            int seed = step % 128;
            branchSeed = seed;
            int parity = step % 2;
            if (progress >= 50) {
                seed += 91;
                branchState = seed % 128;
                int nextParity = seed % 2;
                int one = 1;
                if ((nextParity != 0 ? 1 : 0) != 0) {
                    boolean animating = scanAnimationView.isScanAnimating();
                    int flag;
                    try {
                        int junk = 82 / 0;
                        flag = !animating ? 0 : one;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (flag != 0) {
                        return;
                    }
                } else if (scanAnimationView.isScanAnimating()) {
                    return;
                }
                scanAnimationView.startScanAnimation();
            }
        }
    }

    /**
     * Second countdown label; like the third, it clears the pulse before the label changes so
     * animateSecondCountdownStep starts fresh.
     */
    private void showSecondCountdownStep(Long tick) throws Exception {
        int step = branchState + 47;
        branchSeed = step % 128;
        Object text;
        if ((step % 2 == 0 ? 1 : 0) != 0) {
            stopCountdownAnimation();
            int key = 0 - (ViewConfiguration.getKeyRepeatDelay() - 53);
            Object[] decoded = new Object[1];
            decodeText("", key, decoded);
            text = decoded[0];
        } else {
            stopCountdownAnimation();
            int key = 1 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
            Object[] decoded = new Object[1];
            decodeText("", key, decoded);
            text = decoded[0];
        }
        setCountdownText(((String) text).intern());
    }

    /**
     * Plays the failure sequence. The card fades to the highlight or error background over 1000
     * ms; after 750 ms it shakes and the message appears, a further 1000 ms passes on a background
     * timer, and then onFailureShown offers the retry. All flags pass unchanged to
     * handleFailedAttempt.
     */
    @SuppressLint("CheckResult")
    private void showFailure(int messageRes, boolean showAttempts, boolean lastAttempt, boolean highlight, Runnable action, boolean isFinal) {
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        int key = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 1;
        Object[] decoded = new Object[1];
        decodeText("",
                key, decoded);
        Timber.d(((String) decoded[0]).intern());
        scanAnimationView.stopScanAnimation();
        TransitionManager.beginDelayedTransition(previewContainer, new BackgroundFadeTransition().setDuration(1000L));
        // highlight picks the highlight background; the same flag later picks the warning icon in
        // shakeAndShowError.
        if ((highlight ? 1 : 0) != 0) {
            int step = branchState + 17;
            branchSeed = step % 128;
            int parity = step % 2;
            previewImage.setBackgroundResource(DrawableResIds.preview_background_highlight);
            int nextStep = branchState + 105;
            branchSeed = nextStep % 128;
            int nextParity = nextStep % 2;
        } else {
            previewImage.setBackgroundResource(DrawableResIds.preview_background_error);
        }
        ValidationActivity activity = this;
        // Total time is about 1750 ms from the call until onFailureShown, which runs on the main
        // thread from doOnComplete once the inner timer completes; errors go to logFailureError.
        Observable.timer(750L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(tick -> activity.shakeAndShowError(messageRes, highlight, tick)).observeOn(Schedulers.io()).flatMap(tick -> delayAfterFailure(tick))
                .observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> activity.onFailureShown(showAttempts, lastAttempt, action, isFinal)).subscribe(tick -> onFailureDelayDone(tick), error -> logFailureError(error));
    }

    /**
     * Builds the shared-element options bundle so previewImage can carry over into the review
     * screen.
     */
    private Bundle createReviewOptions() {
        int step = branchSeed + 13;
        branchState = step % 128;
        if ((step % 2 != 0 ? 55 : 16) != 55) {
            return SharedElementOptions.from(this).addView(previewImage).build();
        }
        SharedElementOptions.from(this).addView(previewImage).build();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runnable body for back-side retries: progress hidden, then the card cleared.
     */
    private void retryBackCapture() {
        int step = branchState + 111;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 0 : 1) == 1) {
            hideProgress();
            resetPreview();
            return;
        }
        hideProgress();
        resetPreview();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Shared core of every retry click. When not final it restores the screen first: a
     * back-specific or generic status message, resumed capture, the help button, enabled controls
     * and a capture-button announcement. The action runs after that in every case, so it sees
     * capture already resumed.
     */
    private void runRetry(Runnable action, boolean isFinal) {
        int step = branchState + 75;
        branchSeed = step % 128;
        int parity = step % 2;
        if ((!isFinal ? 1 : 0) == 1) {
            switch (ValidationSwitchMaps.PHASE_CASES[getValidationPhase()
                    .ordinal()]) {
                // Case 3 is the back ID side, which gets its own retry status wording.
                case 3:
                    showStatusMessage(StringResIds.back_retry_status);
                    break;
                default:
                    showStatusMessage(StringResIds.retry_status);
                    break;
            }
            resumeCapture();
            setHelpButtonEnabled(true);
            updateHintAndPreview(true);
            announceCaptureButton();
        }
        action.run();
        int nextStep = branchState + 37;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 12 : 68) == 68) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Announces each label before setting it, so screen-reader users hear every countdown step as
     * it changes.
     */
    private void setCountdownText(String text) {
        int step = branchState + 77;
        branchSeed = step % 128;
        int parity = step % 2;
        announceText(text);
        countdownText.setText(text);
        int nextStep = branchState + 101;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    // Decodes an obfuscated string; the result is stored in out[0].
    private static void decodeChars(String encoded, int key, Object[] out) {
        char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        KeyedDecodeState state = new KeyedDecodeState();
        state.key = key;
        int length = chars.length;
        // First pass: each char becomes a long mixed with its index and the key; on the path that
        // moves the index forward the value is char XOR index times key XOR a constant mixed with
        // charKey.
        long[] values = new long[length];
        state.index = 0;
        while (true) {
            int index = state.index;
            int total = chars.length;
            int flag = 1;
            if (index >= total) {
                break;
            }
            int step = decodeSeed + 45;
            decodeState = step % 128;
            if (step % 2 != 0) {
                flag = 0;
            }
            if (flag != 0) {
                values[index] = chars[index] * ((long) index | state.key) + (charKey - 4205029632926841662L);
                index >>>= 0;
            } else {
                values[index] = chars[index] ^ (long) index * state.key ^ (0x3a5b442c04987b3eL ^ charKey);
                index++;
            }
            state.index = index;
        }
        char[] result = new char[length];
        state.index = 0;
        while (true) {
            int index = state.index;
            if (index >= chars.length) {
                break;
            }
            int step = decodeState + 89;
            decodeSeed = step % 128;
            if ((step % 2 != 0 ? 0 : 1) != 0) {
                // Second pass narrows each long back to a char, keeping only its low 16 bits.
                result[index] = (char) (int) values[index];
                index++;
            } else {
                result[index] = (char) (int) values[index];
                index <<= 0;
            }
            state.index = index;
        }
        out[0] = new String(result);
    }

    /**
     * Enables and shows the help button, or disables it and removes it with GONE. In standalone
     * mode the method returns before touching the button, so it stays as it was.
     */
    private void setHelpButtonEnabled(boolean enabled) {
        int step = branchState + 51;
        branchSeed = step % 128;
        int parity = step % 2;
        boolean standalone = isStandaloneMode();
        int one = 1;
        int zero = 0;
        if (standalone) {
            int nextStep = branchSeed + 15;
            branchState = nextStep % 128;
            if ((nextStep % 2 != 0 ? 1 : 0) != 1) {
                return;
            }
            try {
                int junk = 21 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
        helpButton.setEnabled(enabled);
        helpButton.setVisibility((!enabled ? 0 : one) == 0 ? 8 : zero);
    }

    /**
     * Picks the help container for the device class; setHelpVisible and onBackPressed both depend
     * on this choice.
     */
    private ViewGroup getActiveContainer() {
        if ((isTablet ? 0 : 1) != 1) {
            int seed = ValidationActivity.branchSeed;
            int step = seed + 59;
            branchState = step % 128;
            int parity = step % 2;
            ViewGroup group = tabletHelpLayout;
            int nextStep = seed + 103;
            branchState = nextStep % 128;
            int nextParity = nextStep % 2;
            return group;
        }
        return phoneHelpLayout;
    }

    /**
     * Manual capture tap: preventDoubleClick guards the button against a second tap, the help
     * button is updated, then the base class takes the capture.
     */
    private void onCaptureClick(View view) {
        int step = branchState + 49;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 1) {
            ButtonExtensionsKt.preventDoubleClick(captureButton);
            setHelpButtonEnabled(true);
        } else {
            ButtonExtensionsKt.preventDoubleClick(captureButton);
            setHelpButtonEnabled(false);
        }
        super.takeManualCapture();
        int nextStep = branchSeed + 53;
        branchState = nextStep % 128;
        int parity = nextStep % 2;
    }

    /**
     * Stops the countdown: logs, hides the views with INVISIBLE and clears the pulse.
     */
    private void stopCountdown() {
        int step = branchState + 91;
        branchSeed = step % 128;
        int parity = step % 2;
        int key = Color.argb(0, 0, 0, 0) + 1;
        Object[] decoded = new Object[1];
        decodeText("",
                key, decoded);
        Timber.d(((String) decoded[0]).intern());
        setCountdownVisible(false);
        stopCountdownAnimation();
        int nextStep = branchSeed + 41;
        branchState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 36 : 28) == 28) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runnable body for the final document failure: delivers an ERROR DocumentValidationResult
     * before finishCapture decides how the screen closes.
     */
    private void finishWithError() {
        deliverResult(new DocumentValidationResult(ResultCode.ERROR));
        finishCapture();
        int step = branchSeed + 15;
        branchState = step % 128;
        int parity = step % 2;
    }

    /**
     * Runnable body for the document restart state: startDocumentScan resets the phase and
     * controls, then hideProgress stops the sweep.
     */
    private void restartDocumentScan() {
        int step = branchSeed + 9;
        branchState = step % 128;
        if ((step % 2 != 0 ? 38 : 43) != 43) {
            startDocumentScan();
            hideProgress();
            try {
                int junk = 71 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            startDocumentScan();
            hideProgress();
        }
    }

    /**
     * Starts the pulse on both countdown views, each with its own Animation instance.
     */
    private void startCountdownAnimation() {
        int step = branchState + 101;
        branchSeed = step % 128;
        int parity = step % 2;
        countdownIcon.startAnimation(countdownIconAnimation);
        countdownText.startAnimation(countdownTextAnimation);
        int nextStep = branchState + 37;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Acts only when accessibility is active and manual capture is allowed: it reports the capture
     * button as focused if it is not, then 3 s later announces that capture is ready. In every
     * other case it does nothing.
     */
    private void announceCaptureButton() {
        if ((isAccessibilityActive() ? 75 : 65) == 75) {
            int step = branchState + 13;
            branchSeed = step % 128;
            int parity = step % 2;
            if (idScanConfig.isManualCaptureAllowed()) {
                if ((!captureButton.isAccessibilityFocused() ? 46 : 18) != 18) {
                    // 8 is AccessibilityEvent.TYPE_VIEW_FOCUSED, sent from the button to
                    // accessibility services.
                    captureButton.sendAccessibilityEvent(8);
                    int nextStep = branchState + 7;
                    branchSeed = nextStep % 128;
                    int nextParity = nextStep % 2;
                }
                ValidationActivity activity = this;
                // new Handler() binds to the calling thread's Looper, the main thread here, so
                // announceCaptureReady runs there.
                new Handler().postDelayed(() -> activity.announceCaptureReady(), 3000L);
                return;
            }
        }
    }

    /**
     * Toggles the capture controls now and the overlay on the next turn of cameraContainer's
     * message queue. enabled true shows the controls and hides the overlay; false hides the
     * controls and shows the overlay, as onImageCaptured does.
     */
    public void updateHintAndPreview(boolean enabled) {
        int step = branchState + 77;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 43 : 29) != 43) {
            updateCaptureControls(enabled);
            ValidationActivity activity = this;
            cameraContainer.post(() -> activity.setOverlayHidden(enabled));
            int nextStep = branchState + 115;
            branchSeed = nextStep % 128;
            int parity = nextStep % 2;
            return;
        }
        updateCaptureControls(enabled);
        ValidationActivity activity = this;
        cameraContainer.post(() -> activity.setOverlayHidden(enabled));
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * positionCaptureButton reads getFrameRect, so it runs after the base class has handled the
     * frame layout.
     */
    @Override
    public void onFrameLayoutReady() {
        int step = branchSeed + 119;
        branchState = step % 128;
        int parity = step % 2;
        int one = 1;
        if ((parity != 0 ? 1 : 0) != 0) {
            super.onFrameLayoutReady();
            positionCaptureButton();
            setHelpButtonEnabled(false);
        } else {
            super.onFrameLayoutReady();
            positionCaptureButton();
            setHelpButtonEnabled(true);
        }
        int nextStep = branchState + 83;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 0 : one) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Once the camera preview runs, the scan overlay is added if it is missing.
     */
    @Override
    public void onPreviewStarted() {
        int step = branchSeed + 83;
        branchState = step % 128;
        int parity = step % 2;
        super.onPreviewStarted();
        ensureOverlayView();
        int nextStep = branchState + 1;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 28 : 9) == 9) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Shows the capture button or removes it with GONE; when hiding, a visible capture hint text
     * is removed too so it does not remain without its button.
     */
    @Override
    public void setCaptureButtonVisible(boolean visible) {
        int step = branchState + 103;
        branchSeed = step % 128;
        int parity = step % 2;
        captureButton.setVisibility((visible ? 61 : 35) != 61 ? 8 : 0);
        if ((!visible ? 36 : 70) != 70) {
            int nextStep = branchState + 43;
            branchSeed = nextStep % 128;
            int nextParity = nextStep % 2;
            if ((captureHintText.getVisibility() == 0 ? 56 : 95) == 56) {
                int finalStep = branchSeed + 39;
                branchState = finalStep % 128;
                if (finalStep % 2 != 0) {
                    captureHintText.setVisibility(43);
                } else {
                    captureHintText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the intro hint for the ID type: ID_INTRO for ID cards, PASSPORT_INTRO for passports,
     * and nothing for any other type.
     */
    @Override
    public void showInitialHint() {
        int step = branchState + 59;
        branchSeed = step % 128;
        if (step % 2 != 0) {
            if (getIdType().equals(IdScan.IdType.ID)) {
                showHint(CaptureHint.ID_INTRO);
                return;
            }
            if ((getIdType().equals(IdScan.IdType.PASSPORT) ? 0 : 1) != 1) {
                showHint(CaptureHint.PASSPORT_INTRO);
            }
            int nextStep = branchState + 73;
            branchSeed = nextStep % 128;
            int parity = nextStep % 2;
            return;
        }
        getIdType().equals(IdScan.IdType.ID);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Shows or hides the progress panel, GONE when hidden, and records the state in
     * progressVisible for updateProgress.
     */
    public void setProgressVisible(boolean visible) {
        int step = branchState + 103;
        int seed = branchSeed = step % 128;
        int parity = step % 2;
        int visibility = 0;
        if ((parity == 0 ? 0 : 1) == 1) {
            View layout = this.progressLayout;
            if ((visible ? 58 : 43) != 43) {
                int nextStep = seed + 1;
                branchState = nextStep % 128;
                int nextParity = nextStep % 2;
            } else {
                visibility = 8;
            }
            layout.setVisibility(visibility);
            this.progressVisible = visible;
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Displays a hint with a fade while honouring priority. Otherwise the pending auto-hide is
     * cancelled, running transitions ended and the text reset before the new message, top icon and
     * visibility are set. Non-persistent hints schedule hintHideJob after their duration, and the
     * hint's announcement resource is passed to announce.
     */
    public void showHint(CaptureHint hint) {
        int step = branchState + 21;
        branchSeed = step % 128;
        if (step % 2 != 0) {
            // Example: a non-skippable hint is showing and a skippable one arrives, so both tests
            // fail and it returns; a second non-skippable hint passes and replaces the first.
            if ((priorityHintShown ? 77 : 28) != 77 || !hint.isSkippable()) {
                boolean skippable = hint.isSkippable();
                boolean priority = true;
                if ((!skippable ? 1 : 0) != 0) {
                    int nextStep = branchState + 65;
                    branchSeed = nextStep % 128;
                    int parity = nextStep % 2;
                } else {
                    priority = false;
                }
                // The new hint becomes the priority hint exactly when it is not skippable.
                priorityHintShown = priority;
                // Cancelling first stops the previous hint's timer from hiding this one early.
                hintView.removeCallbacks(hintHideJob);
                // endTransitions finishes any fade still running, so the new fade starts from a
                // settled state.
                TransitionManager.endTransitions(hintContainer);
                HintTextUtils.reset(hintText);
                TransitionManager.beginDelayedTransition(hintContainer, new Fade().addTarget(hintView));
                hintText.setText(getString(hint.getMessageRes()));
                hintText.setCompoundDrawablesWithIntrinsicBounds(0, hint.getIconRes(), 0, 0);
                hintView.setVisibility(View.VISIBLE);
                if (!hint.isPersistent()) {
                    hintView.postDelayed(hintHideJob, hint.getDuration());
                }
                announce(hint.getAnnouncementRes());
                return;
            }
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Maps the phase case to the analytics screen name: 1 front ID, 3 back ID, 4 document,
     * anything else the generic validation screen; case 2 breaks out of the switch to the passport
     * name.
     */
    @Override
    public ScreenName getScreenName() {
        int step = branchSeed + 27;
        branchState = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            switch (ValidationSwitchMaps.PHASE_CASES[getValidationPhase()
                    .ordinal()]) {
                case 1:
                    return ScreenName.FRONT_ID_CAMERA_CAPTURE;
                case 2:
                    break;
                case 3:
                    return ScreenName.BACK_ID_CAMERA_CAPTURE;
                case 4:
                    return ScreenName.DOCUMENT_CAMERA_CAPTURE;
                default:
                    return ScreenName.VALIDATION;
            }
        } else {
            int phaseIndex = ValidationSwitchMaps.PHASE_CASES[getValidationPhase()
                    .ordinal()];
            try {
                int junk = 37 / 0;
            } catch (Throwable e) {
                throw e;
            }
            switch (phaseIndex) {
                case 1:
                    return ScreenName.FRONT_ID_CAMERA_CAPTURE;
                case 2:
                    break;
                case 3:
                    return ScreenName.BACK_ID_CAMERA_CAPTURE;
                case 4:
                    return ScreenName.DOCUMENT_CAMERA_CAPTURE;
                default:
                    return ScreenName.VALIDATION;
            }
        }
        ScreenName name = ScreenName.PASSPORT_CAMERA_CAPTURE;
        int nextStep = branchState + 17;
        branchSeed = nextStep % 128;
        int parity = nextStep % 2;
        return name;
    }

    /**
     * Shows the captured frame as a rounded card. It derives the card size from the bitmap's
     * aspect ratio and the screen width, loads the bitmap with Glide with the memory cache skipped
     * so the new capture is drawn, gives the loaded bitmap to the presenter, and then animates the
     * card from the frame rectangle to the computed size.
     */
    public void showCapturedImage(Bitmap bitmap) {
        int valid = 0;
        resetPreviewImage(false);
        // A null bitmap, or one with zero width or height, counts as invalid; the code then falls
        // back to a 0.75 ratio and scale 1, avoiding any division by a zero size.
        if ((bitmap != null ? 0 : 1) != 1) {
            int step = branchSeed + 101;
            branchState = step % 128;
            int parity = step % 2;
            if ((bitmap.getHeight() != 0 ? 1 : 0) == 1) {
                int nextStep = branchSeed + 105;
                branchState = nextStep % 128;
                if (nextStep % 2 != 0) {
                    bitmap.getWidth();
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                if ((bitmap.getWidth() != 0 ? 19 : 0) == 19) {
                    valid = 1;
                }
            }
        }
        float ratio;
        if ((valid != 0 ? 95 : 86) != 95) {
            ratio = 0.75F;
        } else {
            ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        }
        // Example: a 1080 px screen with 40 px margin and 20 px padding leaves 960 px. A 600x1000
        // bitmap has ratio 0.6, below 0.75, so width becomes 960 * 0.8 = 768 and height 768 / 0.6
        // = 1280, giving an 808x1320 card once padding is added.
        int width = getScreenWidth() - (previewMargin * 2 + this.previewPadding * 2);
        if (ratio < 0.75F) {
            width = (int) (width * (ratio / 0.75F));
        }
        // scale turns view pixels into bitmap pixels, 600 / 768, about 0.78 in the example,
        // because RoundedCorners rounds the bitmap before it is fitted to the view.
        float scale = (valid != 0 ? 89 : 96) != 89 ? 1.0F : (float) bitmap.getWidth() / width;
        int cornerRadius = this.previewCornerRadius;
        int padding = this.previewPadding;
        int targetWidth = padding * 2 + width;
        int targetHeight = (int) (width / ratio) + padding * 2;
        ValidationActivity activity = this;
        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(bitmap).skipMemoryCache(true)).transform(new RoundedCorners((int) ((cornerRadius - padding) * scale))))
                .listener(new RequestListener() {
            private static int listenerState;
            private static int listenerSeed = 1;

            // Called from onResourceReady with the final drawable; passes the interview id from
            // the repository, the document type and the drawable's bitmap to the presenter.
            public boolean onDrawableReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                int step = listenerState + 53;
                listenerSeed = step % 128;
                int parity = step % 2;
                ValidationActivity owner = activity;
                owner.presenter.onImageReady(ValidationActivity.access$2100(owner).getInterviewId(), activity.getDocumentType(),
                        ((BitmapDrawable) drawable).getBitmap());
                int nextStep = listenerState + 11;
                listenerSeed = nextStep % 128;
                int nextParity = nextStep % 2;
                // Returning false lets Glide go on and set the drawable into previewImage.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                int state = listenerState;
                int step = state + 109;
                listenerSeed = step % 128;
                boolean handled = (step % 2 == 0 ? 0 : 83) != 83;
                int nextStep = state + 83;
                listenerSeed = nextStep % 128;
                int parity = nextStep % 2;
                return handled;
            }

            // Glide's entry point: casts the resource to Drawable and delegates to
            // onDrawableReady.
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                int step = listenerState + 105;
                listenerSeed = step % 128;
                int parity = step % 2;
                boolean result = onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
                int nextStep = listenerSeed + 103;
                listenerState = nextStep % 128;
                if ((nextStep % 2 != 0 ? 0 : 1) != 0) {
                    return result;
                }
                try {
                    int junk = 33 / 0;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }).into(previewImage);
        // Posted so it runs after this layout pass, when the frame rectangle and the image view
        // are ready.
        previewImage.post(() -> activity.showPreviewImage(targetWidth, targetHeight));
    }

    /**
     * When a phase starts, help is disabled and the progress panel shown until hideProgress or
     * setProgressVisible hides it.
     */
    @Override
    public void onPhaseStarted(ValidationPhase phase) {
        int step = branchSeed + 37;
        branchState = step % 128;
        int parity = step % 2;
        setHelpButtonEnabled(false);
        setProgressVisible(true);
        int nextStep = branchSeed + 99;
        branchState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 51 : 12) == 12) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Starts the front ID phase. The phase is set before updateHintAndPreview so
     * updateCaptureControls sees SCAN_ID_FRONT and shows the ID frame.
     */
    @Override
    public void startFrontScan() {
        int step = branchSeed + 17;
        branchState = step % 128;
        int parity = step % 2;
        resetPreview();
        setValidationPhase(ValidationPhase.SCAN_ID_FRONT);
        updateHintAndPreview(true);
        setHelpButtonEnabled(true);
        int nextStep = branchState + 85;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * In Countdown autocapture mode the three-step countdown runs for duration ms; in any other
     * mode only the AUTO_CAPTURE hint appears.
     */
    @Override
    public void onCaptureCountdown(long duration) {
        int step = branchSeed + 79;
        branchState = step % 128;
        int parity = step % 2;
        super.onCaptureCountdown(duration);
        if ((getAutocaptureUxMode() instanceof IdScan.AutocaptureUXMode.Countdown ? 0 : 1) != 1) {
            int nextStep = branchSeed + 97;
            branchState = nextStep % 128;
            int nextParity = nextStep % 2;
            startCountdown(duration);
            return;
        }
        showHint(CaptureHint.AUTO_CAPTURE);
    }

    /**
     * Marks the accepted frame with the highlight background, then submits it.
     */
    @Override
    public void onCaptureAccepted() {
        int step = branchSeed + 97;
        branchState = step % 128;
        if ((step % 2 != 0 ? 3 : 30) != 3) {
            previewImage.setBackgroundResource(DrawableResIds.preview_background_highlight);
            submitCapture();
        } else {
            previewImage.setBackgroundResource(DrawableResIds.preview_background_highlight);
            submitCapture();
            try {
                int junk = 97 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Undoes what onCaptureCountdown started: the countdown in Countdown mode, the hint in any
     * other mode.
     */
    @Override
    public void onCountdownCancelled() {
        super.onCountdownCancelled();
        if (getAutocaptureUxMode() instanceof IdScan.AutocaptureUXMode.Countdown) {
            int step = branchState + 79;
            branchSeed = step % 128;
            int marker = step % 2 == 0 ? 54 : 99;
            stopCountdown();
            if (marker != 99) {
                try {
                    int junk = 40 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return;
        }
        resetHintView();
        int step = branchState + 107;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 0) {
            try {
                int junk = 68 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Freezes the screen around the captured frame: controls hidden and overlay shown, hint
     * cleared, capture paused, card shown and the capture announced, all before the base class
     * handles the bitmap.
     */
    @Override
    public void onImageCaptured(Bitmap bitmap) {
        int step = branchState + 97;
        branchSeed = step % 128;
        int parity = step % 2;
        updateHintAndPreview(false);
        resetHintView();
        pauseCapture();
        showCapturedImage(bitmap);
        announce(StringResIds.image_captured_announcement);
        super.onImageCaptured(bitmap);
        int nextStep = branchState + 75;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Manual capture becomes available: logs, clears the hint, animates the button and its hint
     * text in, and draws accessibility focus to the button.
     */
    @Override
    public void onManualCaptureAvailable() {
        int step = branchState + 107;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 34 : 35) != 35) {
            super.onManualCaptureAvailable();
            long threadTime = SystemClock.currentThreadTimeMillis();
            int key = 44984 << (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
            Object[] decoded = new Object[1];
            decodeChars("",
                    key, decoded);
            Timber.d(((String) decoded[0]).intern(), new Object[1]);
        } else {
            super.onManualCaptureAvailable();
            long threadTime = SystemClock.currentThreadTimeMillis();
            int key = 44984 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
            Object[] decoded = new Object[1];
            decodeChars("",
                    key, decoded);
            Timber.d(((String) decoded[0]).intern());
        }
        resetHintView();
        animateCaptureButton();
        announceCaptureButton();
        int nextStep = branchState + 121;
        branchSeed = nextStep % 128;
        int parity = nextStep % 2;
    }

    /**
     * Hides the loading spinner with INVISIBLE, when the layout has one, and announces that the
     * camera is ready; onCreate showed the spinner while the camera was starting.
     */
    @Override
    public void onCameraStarted() {
        super.onCameraStarted();
        View indicator = this.loadingIndicator;
        if ((indicator != null ? 1 : 0) != 0) {
            int step = branchState + 71;
            branchSeed = step % 128;
            int parity = step % 2;
            indicator.setVisibility(View.INVISIBLE);
            int nextStep = branchState + 3;
            branchSeed = nextStep % 128;
            int nextParity = nextStep % 2;
        }
        announce(StringResIds.camera_ready_announcement);
    }

    /**
     * Hides the current hint on the next loop turn and clears the priority flag. Removing pending
     * callbacks first stops a delayed hintHideJob from running a second time.
     */
    public void resetHintView() {
        int step = branchSeed + 17;
        branchState = step % 128;
        if (step % 2 != 0) {}
        hintView.removeCallbacks(hintHideJob);
        hintView.post(hintHideJob);
        priorityHintShown = false;
        int nextStep = branchState + 111;
        branchSeed = nextStep % 128;
        int parity = nextStep % 2;
    }

    /**
     * Chooses how the screen ends: capture-only mode uses finishCaptureOnly; otherwise
     * finishWithoutResult when result skipping is enabled and finishWithResult when it is not.
     */
    @Override
    public void finishCapture() {
        int step = branchSeed + 91;
        branchState = step % 128;
        int parity = step % 2;
        if ((IncodeWelcome.getInstance().isCaptureOnlyMode() ? 18 : 27) != 18) {
            if (IncodeWelcome.getInstance().isResultSkipEnabled()) {
                super.finishWithoutResult();
                return;
            }
            super.finishWithResult();
            int nextStep = branchState + 111;
            branchSeed = nextStep % 128;
            int nextParity = nextStep % 2;
            return;
        }
        int nextStep = branchState + 125;
        branchSeed = nextStep % 128;
        int marker = nextStep % 2 == 0 ? 99 : 47;
        super.finishCaptureOnly();
        if (marker != 99) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Places the capture button in the gap under the frame: its centre sits three quarters of the
     * gap above the screen bottom, clamped at 0. Example: screen 2000 px, frame bottom 1400 px and
     * a 160 px button give 600 * 3 / 4 - 80 = 370 px. The button's params must be
     * RelativeLayout.LayoutParams or the cast throws.
     */
    public void positionCaptureButton() {
        int step = branchSeed + 79;
        branchState = step % 128;
        int parity = step % 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) captureButton.getLayoutParams();
        layoutParams.bottomMargin = Math.max((getScreenHeight() - getFrameRect().bottom) * 3 / 4 - layoutParams.height / 2, 0);
        captureButton.setLayoutParams(layoutParams);
        int nextStep = branchState + 15;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Central dispatcher: logs the state, phase and UX mode, lets the base class react first, then
     * maps the state through STATE_CASES to the matching UI. Issue hints pick ID or passport
     * wording, status states update text and help, success states run showSuccess, and failure
     * states pick a message plus the Runnable that runs on retry.
     */
    @Override
    public void onValidationStateChanged(ValidationState state) {
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int key = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 1;
        Object[] decoded = new Object[1];
        decodeText("",
                key, decoded);
        Timber.d(((String) decoded[0]).intern(), state, getValidationPhase(), getAutocaptureUxMode());
        super.onValidationStateChanged(state);
        switch (ValidationSwitchMaps.STATE_CASES[state.ordinal()]) {
            // Issue hints escalate first, second, third; an ID type other than ID or passport gets
            // no hint.
            case 5:
                if ((getIdType().equals(IdScan.IdType.ID) ? 27 : 42) != 42) {
                    showHint(CaptureHint.ID_FIRST_ISSUE);
                    return;
                }
                if ((getIdType().equals(IdScan.IdType.PASSPORT) ? 32 : 5) != 32) {
                    break;
                }
                showHint(CaptureHint.PASSPORT_FIRST_ISSUE);
                break;
            case 6:
                if (getIdType().equals(IdScan.IdType.ID)) {
                    showHint(CaptureHint.ID_SECOND_ISSUE);
                    return;
                }
                if (getIdType().equals(IdScan.IdType.PASSPORT)) {
                    int step = branchSeed + 109;
                    branchState = step % 128;
                    int parity = step % 2;
                    showHint(CaptureHint.PASSPORT_SECOND_ISSUE);
                    return;
                }
                break;
            case 7:
                if (getIdType().equals(IdScan.IdType.ID)) {
                    showHint(CaptureHint.ID_THIRD_ISSUE);
                    return;
                }
                if (getIdType().equals(IdScan.IdType.PASSPORT)) {
                    int step = branchState + 43;
                    branchSeed = step % 128;
                    int parity = step % 2;
                    showHint(CaptureHint.PASSPORT_THIRD_ISSUE);
                    return;
                }
                break;
            // Scanning status states show their message and turn help off.
            case 8:
                showStatusMessage(StringResIds.scan_status_message);
                setHelpButtonEnabled(false);
                return;
            case 9:
                showStatusMessage(StringResIds.scan_status_message_alt);
                setHelpButtonEnabled(false);
                return;
            case 10:
                setHelpButtonEnabled(false);
                return;
            // Four processing states share one message, set on the status text and announced.
            case 11:
            case 12:
            case 13:
            case 14:
                {
                    TextView status = statusText;
                    int messageRes = StringResIds.processing_message;
                    status.setText(messageRes);
                    announce(messageRes);
                    return;
                }
            // Front success: when the sequence completes, resetPreviewAndProgress clears the card
            // and restores the controls.
            case 15:
                showSuccess(createSuccessAction(), StringResIds.success_message);
                return;
            // Front-side retryable failures: attempts shown, highlight on, and retryCapture runs
            // on retry; case 21 uses createDefaultRetryRunnable, which returns the same retry.
            case 16:
                showRetryableFailure(StringResIds.error_capture_quality, createRetryRunnable());
                return;
            case 17:
                showRetryableFailure(StringResIds.error_capture_cropped, createRetryRunnable());
                return;
            case 18:
                showRetryableFailure(StringResIds.error_capture_position, createRetryRunnable());
                return;
            case 19:
                showRetryableFailure(StringResIds.error_capture_type, createRetryRunnable());
                return;
            case 20:
                showRetryableFailure(StringResIds.error_capture_readability, createRetryRunnable());
                return;
            case 21:
                showRetryableFailure(StringResIds.error_capture_mismatch, createDefaultRetryRunnable());
                return;
            case 22:
                showRetryableFailure(StringResIds.error_capture_generic, createRetryRunnable());
                return;
            // Front mismatch that moves on instead of retrying: no attempts, highlight on, and
            // finishFrontCapture runs with skipBackIdCapture, which also serves as isFinal so
            // runRetry skips restoring capture when the back is skipped.
            case 23:
                {
                    boolean skipBackIdCapture = idScanConfig.getScanSettings().skipBackIdCapture;
                    showFailure(StringResIds.error_capture_mismatch, false, false, true, createFrontDoneRunnable(skipBackIdCapture), skipBackIdCapture);
                    return;
                }
            case 24:
                showHint(CaptureHint.GENERIC_FIRST_ISSUE);
                return;
            case 25:
                showHint(CaptureHint.GENERIC_SECOND_ISSUE);
                return;
            // Back-side retryable failures run retryBackCapture; case 30 uses
            // createBackMismatchRunnable, which returns the same back retry.
            case 26:
                showRetryableFailure(StringResIds.error_capture_quality, createBackRetryRunnable());
                return;
            case 27:
                showRetryableFailure(StringResIds.error_capture_cropped, createBackRetryRunnable());
                return;
            case 28:
                showRetryableFailure(StringResIds.error_capture_position, createBackRetryRunnable());
                return;
            case 29:
                showRetryableFailure(StringResIds.error_capture_readability, createBackRetryRunnable());
                return;
            case 30:
                showRetryableFailure(StringResIds.error_capture_mismatch, createBackMismatchRunnable());
                return;
            case 31:
                showRetryableFailure(StringResIds.error_capture_generic, createBackRetryRunnable());
                return;
            // Back success, completed by a no-op action.
            case 32:
                showSuccess(createSilentAction(), StringResIds.success_message_secondary);
                return;
            // Final mismatch: isFinal is true, so runRetry only runs resetForRetry.
            case 33:
                showFailure(StringResIds.error_capture_mismatch, false, false, true, createResetRunnable(), true);
                return;
            case 34:
                showRetryableFailure(StringResIds.error_document_generic, createRestartDocumentRunnable());
                return;
            // Document failure without highlight and final: the retry runs finishWithError, which
            // ends with an ERROR result.
            case 35:
                showFailure(StringResIds.error_document_generic, false, false, false, createErrorRunnable(), true);
                return;
            // Document success, completed by a no-op action.
            case 36:
                {
                    showSuccess(createQuietAction(), StringResIds.success_message_document);
                    int step = branchState + 29;
                    branchSeed = step % 128;
                    int parity = step % 2;
                    return;
                }
            // Cases 37 to 43 mix default retries, document retries and a final document reset in
            // case 41.
            case 37:
                showRetryableFailure(StringResIds.error_capture_quality, createDefaultRetryRunnable());
                return;
            case 38:
                showRetryableFailure(StringResIds.error_document_cropped, createDefaultRetryRunnable());
                return;
            case 39:
                showRetryableFailure(StringResIds.error_capture_position, createDefaultRetryRunnable());
                return;
            case 40:
                showRetryableFailure(StringResIds.error_document_quality, createDocumentRetryRunnable());
                return;
            case 41:
                showFailure(StringResIds.error_document_quality, false, false, true, createDocumentResetRunnable(), true);
                return;
            case 42:
                showRetryableFailure(StringResIds.error_capture_generic, createDocumentRetryRunnable());
                return;
            case 43:
                showRetryableFailure(StringResIds.error_capture_generic, createDocumentRetryRunnable());
                return;
            // Last-attempt error: lastAttempt true labels the button finish, and since it is not
            // final, capture is restored before the retry runs.
            case 44:
                showFailure(StringResIds.error_capture_final, false, true, true, createDefaultRetryRunnable(), false);
                return;
            // These two states only announce.
            case 45:
                announce(StringResIds.capture_state_announcement);
                return;
            case 46:
                announce(StringResIds.capture_state_alt_announcement);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards activity results to the presenter after the base class has seen them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int step = branchState + 49;
        branchSeed = step % 128;
        int parity = step % 2;
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
        int nextStep = branchSeed + 43;
        branchState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 0 : 1) != 1) {
            try {
                int junk = 20 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Back closes open help first: if either the phone or tablet help container or the document
     * help is visible, closeHelp runs; only when both are hidden does default back handling run.
     */
    @Override
    public void onBackPressed() {
        int step = branchState + 1;
        branchSeed = step % 128;
        int parity = step % 2;
        if (getActiveContainer().getVisibility() != 0) {
            int nextStep = branchSeed + 55;
            branchState = nextStep % 128;
            int nextParity = nextStep % 2;
            if ((documentHelpLayout.getVisibility() == 0 ? 80 : 10) == 10) {
                super.onBackPressed();
                int finalStep = branchSeed + 57;
                branchState = finalStep % 128;
                if ((finalStep % 2 != 0 ? 1 : 0) != 1) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        closeHelp();
    }

    /**
     * Sets up the screen in the order the fields need: views are bound before listeners and hint
     * text setup, then the presenter and orientation listener are created, the countdown
     * animations loaded and the disposable container made before any Rx chain can start.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binds();
        setclick();
        HintTextUtils.init(hintText);
        presenter = new IdCapturePresenter(this);
        // Preview size for the base class, 720x1280, a portrait frame.
        previewWidth = 720;
        previewHeight = 1280;
        // Created here, enabled in onResume and disabled in onPause.
        orientationListener = new ValidationActivity.OrientationHandler(this);
        Context applicationContext = getApplicationContext();
        int animationRes = TutorialAnimRes.countdown_pulse;
        countdownIconAnimation = AnimationUtils.loadAnimation(applicationContext, animationRes);
        countdownTextAnimation = AnimationUtils.loadAnimation(getApplicationContext(), animationRes);
        this.subscriptions = new CompositeDisposable();
        ValidationActivity activity = this;
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (view, insets) -> activity.applyWindowInsets(view, insets));
        // Read before help can open, because getActiveContainer depends on it.
        isTablet = getResources().getBoolean(BoolRes.is_tablet);
        // Registers closeCapture as the close action.
        registerCloseHandler();
        // Shows the loading spinner while the camera is still starting; onCameraStarted hides it,
        // and the null check allows layouts without a spinner.
        if ((isCameraStarting() ? 0 : 1) == 0) {
            int step = branchSeed + 87;
            branchState = step % 128;
            int parity = step % 2;
            View indicator = this.loadingIndicator;
            if ((indicator != null ? 1 : 0) == 1) {
                indicator.setVisibility(View.VISIBLE);
                int nextStep = branchSeed + 45;
                branchState = nextStep % 128;
                int nextParity = nextStep % 2;
            }
        }
    }

    /**
     * Stops the sweep only if the overlay was ever created, releases the presenter and disposes
     * pending countdown and review chains before the base class tears down.
     */
    @Override
    public void onDestroy() {
        ScanAnimationView animationView = scanAnimationView;
        if ((animationView != null ? 12 : 30) == 12) {
            int step = branchState + 111;
            branchSeed = step % 128;
            int parity = step % 2;
            animationView.stopScanAnimation();
        }
        presenter.release();
        subscriptions.dispose();
        super.onDestroy();
        int step = branchState + 19;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Stops orientation callbacks and hides any hint while the screen is in the background.
     */
    @Override
    public void onPause() {
        int step = branchSeed + 93;
        branchState = step % 128;
        if ((step % 2 != 0 ? 34 : 14) != 34) {
            orientationListener.disable();
            resetHintView();
            super.onPause();
        } else {
            orientationListener.disable();
            resetHintView();
            super.onPause();
            try {
                int junk = 18 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Resumes orientation callbacks and reveals the tips for the current phase: four document tips
     * in SCAN_DOCUMENT, three ID tips in every other phase. Each tip shows only if its view exists
     * and its text is non-empty.
     */
    @Override
    public void onResume() {
        int step = branchSeed + 83;
        branchState = step % 128;
        int parity = step % 2;
        super.onResume();
        orientationListener.enable();
        if (getValidationPhase() == ValidationPhase.SCAN_DOCUMENT) {
            int nextStep = branchState + 123;
            branchSeed = nextStep % 128;
            if ((nextStep % 2 == 0 ? 62 : 5) == 5) {
                showTipIfSet(documentTipFirstText, StringResIds.document_tip_first);
                showTipIfSet(documentTipSecondText, StringResIds.document_tip_second);
                showTipIfSet(documentTipThirdText, StringResIds.document_tip_third);
                showTipIfSet(documentTipFourthText, StringResIds.document_tip_fourth);
                int finalStep = branchSeed + 41;
                branchState = finalStep % 128;
                if ((finalStep % 2 != 0 ? 32 : 89) != 32) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            showTipIfSet(documentTipFirstText, StringResIds.document_tip_first);
            showTipIfSet(documentTipSecondText, StringResIds.document_tip_second);
            showTipIfSet(documentTipThirdText, StringResIds.document_tip_third);
            showTipIfSet(documentTipFourthText, StringResIds.document_tip_fourth);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        showTipIfSet(idTipFirstText, StringResIds.id_tip_first);
        showTipIfSet(idTipSecondText, StringResIds.id_tip_second);
        showTipIfSet(idTipThirdText, StringResIds.id_tip_third);
    }

    /**
     * Saves the captured image on an I/O thread, waits 1000 ms, then opens the review screen on
     * the main thread. The chain is held in subscriptions so destroying the screen cancels it.
     */
    @Override
    @SuppressLint("CheckResult")
    public void openReviewScreen(DocumentType type) {
        int step = branchState + 107;
        branchSeed = step % 128;
        int parity = step % 2;
        ValidationActivity activity = this;
        this.subscriptions.add(Completable.fromAction(() -> activity.saveCapture()).subscribeOn(Schedulers.io())
                .delay(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> activity.openReview(type)));
        int nextStep = branchState + 27;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Starts the back ID phase; the phase is set before updateHintAndPreview so the ID frame shows
     * for SCAN_ID_BACK.
     */
    @Override
    public void startBackScan() {
        int step = branchSeed + 5;
        branchState = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 0) {
            resetPreview();
            setValidationPhase(ValidationPhase.SCAN_ID_BACK);
            updateHintAndPreview(false);
        } else {
            resetPreview();
            setValidationPhase(ValidationPhase.SCAN_ID_BACK);
            updateHintAndPreview(true);
        }
        setHelpButtonEnabled(true);
    }

    /**
     * Starts document capture, or in standalone mode backs out through onBackPressed instead. The
     * capture button is shown here directly, so the document phase shows it even when
     * updateCaptureControls skips it because manual capture is off.
     */
    @Override
    public void startDocumentScan() {
        int step = branchSeed + 121;
        branchState = step % 128;
        int parity = step % 2;
        boolean standalone = isStandaloneMode();
        int zero = 0;
        if ((standalone ? 1 : 0) != 1) {
            resetPreview();
            setCaptureButtonVisible(true);
            setValidationPhase(ValidationPhase.SCAN_DOCUMENT);
            updateHintAndPreview(true);
            setHelpButtonEnabled(true);
            int nextStep = branchState + 7;
            branchSeed = nextStep % 128;
            if (nextStep % 2 == 0) {
                try {
                    int junk = 79 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return;
        }
        int nextStep = branchSeed + 67;
        branchState = nextStep % 128;
        int marker = nextStep % 2 != 0 ? 1 : zero;
        onBackPressed();
        if (marker != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Closes help from a dismiss button or back: resumes capture before hiding help, re-enables
     * the help button and sends the closing events.
     */
    public void closeHelp() {
        int step = branchState + 43;
        branchSeed = step % 128;
        int parity = step % 2;
        resumeCapture();
        setHelpVisible(false);
        setHelpButtonEnabled(true);
        sendHelpEvents(true);
        int nextStep = branchState + 117;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Starts the passport phase; SCAN_PASSPORT is not one of the phases for which
     * updateCaptureControls shows the ID frame.
     */
    @Override
    public void startPassportScan() {
        int step = branchSeed + 17;
        branchState = step % 128;
        if ((step % 2 != 0 ? 11 : 16) != 11) {
            resetPreview();
            setValidationPhase(ValidationPhase.SCAN_PASSPORT);
            updateHintAndPreview(true);
            setHelpButtonEnabled(true);
        } else {
            resetPreview();
            setValidationPhase(ValidationPhase.SCAN_PASSPORT);
            updateHintAndPreview(true);
            setHelpButtonEnabled(false);
        }
    }

    /**
     * Inner source for showFailure's flatMap: a 1000 ms timer that emits once and completes,
     * keeping the error card on screen before the retry appears.
     */
    private static ObservableSource<Long> delayAfterFailure(Long tick) throws Exception {
        int step = branchState + 23;
        branchSeed = step % 128;
        int parity = step % 2;
        Observable<Long> timer = Observable.timer(1000L, TimeUnit.MILLISECONDS);
        int nextStep = branchState + 85;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return timer;
    }

    /**
     * Wraps resetPreviewAndProgress as the onComplete Action for the front success sequence.
     */
    private Action createSuccessAction() {
        int step = branchSeed + 67;
        branchState = step % 128;
        int parity = step % 2;
        int zero = 0;
        Action action;
        if ((parity != 0 ? 0 : 1) != 1) {
            ValidationActivity activity = this;
            action = () -> activity.resetPreviewAndProgress();
            try {
                int junk = 87 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            ValidationActivity activity = this;
            action = () -> activity.resetPreviewAndProgress();
        }
        int nextStep = branchState + 49;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 1 : zero) == 0) {
            return action;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Logs an error from the failure chain through Timber.e with a decoded message.
     */
    private static void logFailureError(Throwable error) throws Exception {
        int step = branchState + 15;
        branchSeed = step % 128;
        int parity = step % 2;
        int key = (ViewConfiguration.getWindowTouchSlop() >> 8) + 5669;
        Object[] decoded = new Object[1];
        decodeChars("",
                key, decoded);
        Timber.e(error, ((String) decoded[0]).intern());
        int nextStep = branchSeed + 43;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Runnable that calls resetForDocumentRetry.
     */
    private Runnable createDocumentResetRunnable() {
        int step = branchSeed + 55;
        branchState = step % 128;
        int parity = step % 2;
        ValidationActivity activity = this;
        Runnable runnable = () -> activity.resetForDocumentRetry();
        int nextStep = branchSeed + 5;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
        return runnable;
    }

    /**
     * doOnComplete target of showFailure; passes the flags straight to handleFailedAttempt.
     */
    private void onFailureShown(boolean showAttempts, boolean lastAttempt, Runnable action, boolean isFinal) throws Exception {
        int step = branchState + 17;
        branchSeed = step % 128;
        int marker = step % 2 == 0 ? 43 : 21;
        handleFailedAttempt(showAttempts, lastAttempt, action, isFinal);
        if (marker != 43) {
            int nextStep = branchState + 83;
            branchSeed = nextStep % 128;
            if ((nextStep % 2 == 0 ? 0 : 1) != 0) {
                return;
            }
            try {
                int junk = 16 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runnable that calls retryDocumentCapture.
     */
    private Runnable createDocumentRetryRunnable() {
        int step = branchState + 7;
        branchSeed = step % 128;
        int parity = step % 2;
        ValidationActivity activity = this;
        Runnable runnable = () -> activity.retryDocumentCapture();
        int nextStep = branchSeed + 7;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
        return runnable;
    }

    /**
     * Reads lastOrientation for OrientationHandler.
     */
    static int access$1800(ValidationActivity activity) {
        int step = branchSeed + 5;
        branchState = step % 128;
        int marker = step % 2 != 0 ? 1 : 0;
        int orientation = activity.lastOrientation;
        if (marker == 1) {
            try {
                int junk = 28 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return orientation;
    }

    /**
     * Pulse step after the first label.
     */
    private void animateFirstCountdownStep(Long tick) throws Exception {
        int step = branchState + 87;
        branchSeed = step % 128;
        int marker = step % 2 == 0 ? 0 : 1;
        startCountdownAnimation();
        if (marker == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Stores the orientation OrientationHandler accepted and returns it.
     */
    static int access$1900(ValidationActivity activity, int orientation) {
        int step = branchSeed + 67;
        branchState = step % 128;
        int marker = step % 2 != 0 ? 0 : 1;
        activity.lastOrientation = orientation;
        if (marker != 0) {
            return orientation;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Inner 750 ms timer for showSuccess's flatMap, holding the neutral card before onComplete
     * runs.
     */
    private static ObservableSource<Long> delayAfterSuccess(Long tick) throws Exception {
        int step = branchSeed + 33;
        branchState = step % 128;
        int parity = step % 2;
        Observable<Long> timer = Observable.timer(750L, TimeUnit.MILLISECONDS);
        int nextStep = branchState + 31;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return timer;
    }

    /**
     * Runnable that calls restartDocumentScan.
     */
    private Runnable createRestartDocumentRunnable() {
        int step = branchState + 43;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 88 : 91) != 88) {
            ValidationActivity activity = this;
            return () -> activity.restartDocumentScan();
        }
        ValidationActivity activity = this;
        Runnable runnable = () -> activity.restartDocumentScan();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runnable that calls retryBackCapture.
     */
    private Runnable createBackRetryRunnable() {
        int step = branchSeed + 123;
        branchState = step % 128;
        int parity = step % 2;
        ValidationActivity activity = this;
        Runnable runnable = () -> activity.retryBackCapture();
        int nextStep = branchSeed + 87;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
        return runnable;
    }

    /**
     * Help button click; opens help.
     */
    private void onHelpClick(View view) {
        int step = branchSeed + 21;
        branchState = step % 128;
        int parity = step % 2;
        int zero = 0;
        int marker = parity != 0 ? 0 : 1;
        openHelp();
        if (marker == 0) {
            try {
                int junk = 4 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int nextStep = branchSeed + 15;
        branchState = nextStep % 128;
        if ((nextStep % 2 == 0 ? 1 : zero) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runnable that calls resetForRetry.
     */
    private Runnable createResetRunnable() {
        int step = branchSeed + 117;
        branchState = step % 128;
        int parity = step % 2;
        ValidationActivity activity = this;
        Runnable runnable = () -> activity.resetForRetry();
        int nextStep = branchSeed + 39;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
        return runnable;
    }

    /**
     * Logs an error from the success chain through Timber.e with a decoded message.
     */
    private static void logSuccessError(Throwable error) throws Exception {
        int step = branchSeed + 63;
        branchState = step % 128;
        int parity = step % 2;
        int key = TextUtils.indexOf("", "") + 5669;
        Object[] decoded = new Object[1];
        decodeChars("",
                key, decoded);
        Timber.e(error, ((String) decoded[0]).intern());
        int nextStep = branchSeed + 91;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Pulse step after the second label.
     */
    private void animateSecondCountdownStep(Long tick) throws Exception {
        int step = branchState + 27;
        branchSeed = step % 128;
        int marker = step % 2 == 0 ? 61 : 90;
        startCountdownAnimation();
        if (marker != 90) {
            try {
                int junk = 69 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Shows the retry button, or removes it with GONE.
     */
    private void setRetryVisible(boolean visible) {
        View view = retryButton;
        int visibility = 0;
        int step;
        if ((visible ? 1 : 0) != 0) {
            step = branchState + 29;
            branchSeed = step % 128;
        } else {
            visibility = 8;
            step = branchSeed + 1;
            branchState = step % 128;
        }
        int parity = step % 2;
        view.setVisibility(visibility);
        int nextStep = branchSeed + 45;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * No-op completion for the back success sequence; only the counter changes.
     */
    private static void completeSilently() throws Exception {
        int step = branchSeed + 73;
        branchState = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 0) {
            try {
                int junk = 24 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Sets the two decoder keys; the static initializer calls it before any decode.
     */
    static void initDecodeKeys() {
        textKey = 3326015958396762353L;
        charKey = -2567710929273902003L;
    }

    /**
     * onNext consumer for the success chain; the real work happens in doOnComplete, so this only
     * advances the counter.
     */
    private static void onSuccessShown(Long tick) throws Exception {
        int step = branchSeed + 117;
        branchState = step % 128;
        int parity = step % 2;
    }

    /**
     * Runs the wrapped action; handleFailedAttempt routes every retry action through here.
     */
    private static void runAction(Runnable action) {
        int step = branchSeed + 11;
        branchState = step % 128;
        int marker = step % 2 != 0 ? 1 : 0;
        action.run();
        if (marker == 0) {
            int nextStep = branchState + 43;
            branchSeed = nextStep % 128;
            int parity = nextStep % 2;
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Registers closeCapture as the base class close listener.
     */
    private void registerCloseHandler() {
        int step = branchSeed + 81;
        branchState = step % 128;
        int parity = step % 2;
        ValidationActivity activity = this;
        setOnCloseListener(() -> activity.closeCapture());
        int nextStep = branchState + 5;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 12 : 61) != 12) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * No-op completion for the document success sequence.
     */
    private static void completeQuietly() throws Exception {
        int step = branchState + 27;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 0) {
            try {
                int junk = 78 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Returns the base class cameraSource for OrientationHandler, which ignores orientation while
     * it is null.
     */
    static CameraSource access$2000(ValidationActivity activity) {
        int state = ValidationActivity.branchState;
        int step = state + 107;
        branchSeed = step % 128;
        int parity = step % 2;
        CameraSource source = activity.cameraSource;
        int nextStep = state + 73;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 1 : 0) != 1) {
            return source;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Dismiss button click; closes help through closeHelp.
     */
    private void onHelpDismissClick(View view) {
        int step = branchState + 115;
        branchSeed = step % 128;
        int marker = step % 2 == 0 ? 65 : 48;
        closeHelp();
        if (marker == 48) {
            int nextStep = branchState + 57;
            branchSeed = nextStep % 128;
            if ((nextStep % 2 == 0 ? 1 : 0) != 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns createRetryRunnable's runnable, so default retries behave like front retries.
     */
    private Runnable createDefaultRetryRunnable() {
        int step = branchSeed + 99;
        branchState = step % 128;
        int parity = step % 2;
        Runnable runnable = createRetryRunnable();
        int nextStep = branchState + 113;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return runnable;
    }

    /**
     * Pulse step after the third label.
     */
    private void animateThirdCountdownStep(Long tick) throws Exception {
        int step = branchSeed + 55;
        branchState = step % 128;
        int marker = step % 2 != 0 ? 50 : 34;
        startCountdownAnimation();
        if (marker == 34) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Shows the attempts text, or hides it with INVISIBLE so it keeps its layout space.
     */
    private void setAttemptsVisible(boolean visible) {
        View view = attemptsText;
        int visibility = 0;
        int step;
        if ((visible ? 0 : 1) != 0) {
            visibility = 4;
            step = branchSeed + 47;
        } else {
            step = branchSeed + 29;
        }
        branchState = step % 128;
        int parity = step % 2;
        view.setVisibility(visibility);
    }

    /**
     * Delayed announcement scheduled by announceCaptureButton.
     */
    private void announceCaptureReady() {
        int step = branchState + 69;
        branchSeed = step % 128;
        int parity = step % 2;
        announce(StringResIds.capture_button_ready_announcement);
        int nextStep = branchState + 7;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 51 : 83) == 83) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Gives the Glide listener the repository from which the interview id is read.
     */
    static DataRepository access$2100(ValidationActivity activity) {
        int step = branchSeed + 39;
        branchState = step % 128;
        int parity = step % 2;
        DataRepository repository = activity.getRepository();
        int nextStep = branchSeed + 71;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
        return repository;
    }

    /**
     * Runnable that binds skipBack into finishFrontCapture.
     */
    private Runnable createFrontDoneRunnable(boolean skipBack) {
        int step = branchState + 43;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 47 : 61) == 61) {
            ValidationActivity activity = this;
            return () -> activity.finishFrontCapture(skipBack);
        }
        ValidationActivity activity = this;
        Runnable runnable = () -> activity.finishFrontCapture(skipBack);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Retryable failure preset: attempts shown, not the last attempt, highlight on, not final. For
     * example, a front quality error ends with the attempts layout and a continue button.
     */
    private void showRetryableFailure(int messageRes, Runnable action) {
        int step = branchSeed + 51;
        branchState = step % 128;
        int parity = step % 2;
        showFailure(messageRes, true, false, true, action, false);
        int nextStep = branchState + 101;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 54 : 12) != 54) {
            return;
        }
        try {
            int junk = 24 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Starts ReviewPhotoActivity with the document type and the shared-element options from
     * createReviewOptions.
     */
    private void openReview(DocumentType type) throws Exception {
        int step = branchSeed + 43;
        branchState = step % 128;
        int parity = step % 2;
        ReviewPhotoActivity.start(this, type, createReviewOptions());
        int nextStep = branchState + 123;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 79 : 78) != 79) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * onNext consumer for the failure chain; the retry UI comes from doOnComplete instead.
     */
    private static void onFailureDelayDone(Long tick) throws Exception {
        int step = branchState + 59;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Static Action for the back success sequence, which runs completeSilently.
     */
    private static Action createSilentAction() {
        int step = branchState + 103;
        int seed = step % 128;
        branchSeed = seed;
        Action action;
        if ((step % 2 == 0 ? 93 : 22) != 93) {
            action = () -> completeSilently();
        } else {
            action = () -> completeSilently();
            try {
                int junk = 70 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        seed += 7;
        branchState = seed % 128;
        int parity = seed % 2;
        return action;
    }

    /**
     * Runnable that calls retryCapture.
     */
    private Runnable createRetryRunnable() {
        int step = branchSeed + 45;
        branchState = step % 128;
        int marker = step % 2 != 0 ? 86 : 72;
        int zero = 0;
        Runnable runnable;
        if (marker != 72) {
            ValidationActivity activity = this;
            runnable = () -> activity.retryCapture();
            try {
                int junk = 43 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            ValidationActivity activity = this;
            runnable = () -> activity.retryCapture();
        }
        int nextStep = branchSeed + 115;
        branchState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 1 : zero) == 0) {
            return runnable;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Enables or disables taps on the capture button without changing its visibility;
     * setHelpVisible uses it while help is open.
     */
    private void setCaptureButtonEnabled(boolean enabled) {
        int step = branchSeed + 11;
        branchState = step % 128;
        int parity = step % 2;
        captureButton.setEnabled(enabled);
        int nextStep = branchSeed + 123;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Static Action for the document success sequence, which runs completeQuietly.
     */
    private static Action createQuietAction() {
        int step = branchState + 91;
        int seed = branchSeed = step % 128;
        int parity = step % 2;
        Action action = () -> completeQuietly();
        int nextStep = seed + 99;
        branchState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 0 : 1) == 1) {
            return action;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runnable that calls finishWithError.
     */
    private Runnable createErrorRunnable() {
        int step = branchSeed + 125;
        branchState = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            ValidationActivity activity = this;
            return () -> activity.finishWithError();
        }
        ValidationActivity activity = this;
        Runnable runnable = () -> activity.finishWithError();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns a back retry runnable for the back mismatch state.
     */
    private Runnable createBackMismatchRunnable() {
        int step = branchState + 57;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 1 : 0) == 0) {
            Runnable runnable = createBackRetryRunnable();
            int nextStep = branchState + 117;
            branchSeed = nextStep % 128;
            int parity = nextStep % 2;
            return runnable;
        }
        createBackRetryRunnable();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runs on an I/O thread from openReviewScreen and asks the presenter to save the captured
     * image.
     */
    private void saveCapture() throws Exception {
        int step = branchSeed + 101;
        branchState = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            presenter.saveCapturedImage();
            return;
        }
        presenter.saveCapturedImage();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Final consumer of the countdown chain; logs that the countdown ended.
     */
    private static void logCountdownFinished(Long tick) throws Exception {
        int step = branchState + 55;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 31 : 4) != 4) {
            int key = 50651 - ExpandableListView.getPackedPositionType(1L);
            Object[] decoded = new Object[1];
            decodeChars("", key, decoded);
            Timber.d(((String) decoded[0]).intern(), new Object[1]);
        } else {
            int key = ExpandableListView.getPackedPositionType(0L) + 50651;
            Object[] decoded = new Object[1];
            decodeChars("", key, decoded);
            Timber.d(((String) decoded[0]).intern());
        }
    }

    /**
     * Delegates to resetPreviewImage, with the slide-out flag taken from the parity of branchState
     * plus 69.
     */
    public void resetPreview() {
        int step = branchState + 69;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            resetPreviewImage(true);
        } else {
            resetPreviewImage(false);
        }
    }

    /**
     * Returns the base class document type; the Glide listener passes it to the presenter.
     */
    @Override
    public DocumentType getDocumentType() {
        int step = branchState + 97;
        branchSeed = step % 128;
        int parity = step % 2;
        int zero = 0;
        if ((parity == 0 ? 0 : 1) == 1) {
            DocumentType type = super.getDocumentType();
            int nextStep = branchState + 57;
            branchSeed = nextStep % 128;
            if ((nextStep % 2 == 0 ? 1 : zero) != 1) {
                return type;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        super.getDocumentType();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Reports Modules.ID for every phase; sendHelpEvents attaches it to each help analytics event.
     */
    @Override
    public Modules getModule() {
        int step = branchSeed + 85;
        branchState = step % 128;
        int parity = step % 2;
        Modules modules = Modules.ID;
        int nextStep = branchState + 63;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return modules;
    }

    /**
     * Asks the base class for a full-screen camera preview.
     */
    @Override
    public CameraPreviewType getCameraPreviewType() {
        int step = branchState + 117;
        branchSeed = step % 128;
        int parity = step % 2;
        CameraPreviewType type = CameraPreviewType.FULLSCREEN;
        int nextStep = branchState + 61;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return type;
    }

    /**
     * Returns the base class phase; most switches here index PHASE_CASES with its ordinal.
     */
    @Override
    public ValidationPhase getValidationPhase() {
        int step = branchSeed + 99;
        branchState = step % 128;
        ValidationPhase phase;
        if ((step % 2 != 0 ? 66 : 13) != 66) {
            phase = super.getValidationPhase();
        } else {
            phase = super.getValidationPhase();
            try {
                int junk = 41 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int nextStep = branchState + 27;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 0 : 1) != 1) {
            try {
                int junk = 97 / 0;
                return phase;
            } catch (Throwable e) {
                throw e;
            }
        }
        return phase;
    }

    /**
     * Returns whether branchSeed + 21 is even: with branchSeed 1 that is 22, so true; with 2 it is
     * 23, so false.
     */
    @Override
    public boolean isFaceProcessingEnabled() {
        int step = branchSeed + 21;
        branchState = step % 128;
        return step % 2 == 0;
    }

    /**
     * Only advances the counter; face processing states do not change this screen.
     */
    @Override
    public void onFaceProcessingStateChanged(FaceProcessingUtils.FaceProcessingState state) {
        int step = branchSeed + 79;
        branchState = step % 128;
        int parity = step % 2;
    }

    /**
     * Inflates activity_validation, whose view ids binds looks up.
     */
    @Override
    public void inflateLayout() {
        int step = branchSeed + 117;
        branchState = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            setContentView(LayoutRes.activity_validation);
        } else {
            setContentView(LayoutRes.activity_validation);
            try {
                int junk = 22 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int nextStep = branchState + 77;
        branchSeed = nextStep % 128;
        int parity = nextStep % 2;
    }

    /**
     * Reports that no custom layout is used.
     */
    @Override
    public boolean hasCustomLayout() {
        int state = ValidationActivity.branchState;
        int step = state + 49;
        branchSeed = step % 128;
        int parity = step % 2;
        int nextStep = state + 51;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 == 0 ? 0 : 1) != 0) {
            return false;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Progress may be reported from any thread; runOnUiThread runs updateProgress at once when
     * already on the main thread and posts it there otherwise.
     */
    @Override
    public void onScanProgress(int progress) {
        int step = branchSeed + 117;
        branchState = step % 128;
        if ((step % 2 != 0 ? 72 : 4) != 72) {
            ValidationActivity activity = this;
            runOnUiThread(() -> activity.updateProgress(progress));
            int nextStep = branchSeed + 41;
            branchState = nextStep % 128;
            if ((nextStep % 2 != 0 ? 0 : 1) != 0) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        ValidationActivity activity = this;
        runOnUiThread(() -> activity.updateProgress(progress));
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the flag kept by setProgressVisible.
     */
    public boolean isProgressVisible() {
        int step = branchState + 75;
        branchSeed = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            return progressVisible;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Passes capture resets on to the base class.
     */
    @Override
    public void onCaptureReset() {
        int step = branchSeed + 39;
        branchState = step % 128;
        int parity = step % 2;
        super.onCaptureReset();
        int nextStep = branchSeed + 69;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Watches device rotation while the screen is resumed. When the rounded orientation changes to
     * 270 or back to 0, it animates a float property of the hint container between 0 and 90 and
     * records the new orientation in the activity.
     */
    class OrientationHandler extends OrientationEventListener {
        /**
         * Counters for this handler, kept in 0..127 like the activity's; charState and charSeed
         * are written only by decodeLabel.
         */
        private static int orientationState;
        private static int orientationSeed = 1;
        private static int charState;
        private static int charSeed = 1;
        private static char[] encodedChars = {};
        /**
         * Key mixed into every character decodeLabel produces; encodedChars holds the source
         * slices read from offset.
         */
        private static long orientationKey = -6279408007117373259L;
        /**
         * The enclosing activity, used to reach lastOrientation, cameraSource and hintContainer.
         */
        private ValidationActivity activity;

        /**
         * The context goes to OrientationEventListener; activity is set to the enclosing instance
         * whatever context is passed.
         */
        public OrientationHandler(Context context) {
            super(context);
            activity = ValidationActivity.this;
        }

        // Decodes a slice of encodedChars; the result is stored in out[0].
        private static void decodeLabel(char mask, int offset, int length, Object[] out) {
            CounterState state = new CounterState();
            long[] values = new long[length];
            state.index = 0;
            while (true) {
                int index = state.index;
                if ((index < length ? 1 : 0) == 0) {
                    break;
                }
                int step = charSeed + 3;
                charState = step % 128;
                int parity = step % 2;
                // Each value is the slice char XOR a constant narrowed to a char, then XOR index
                // times a key mixed from orientationKey, then XOR mask; the second loop narrows
                // the longs back to chars.
                values[index] = (char) (int) (encodedChars[offset + index] ^ 0x95a1922cfc81c602L) ^ index * (0x95a1922cfc81c602L ^ orientationKey) ^ mask;
                index++;
                state.index = index;
            }
            char[] result = new char[length];
            state.index = 0;
            int step = charState + 47;
            charSeed = step % 128;
            int parity = step % 2;
            while (true) {
                int index = state.index;
                if ((index < length ? 0 : 1) == 1) {
                    break;
                }
                result[index] = (char) (int) values[index];
                index++;
                state.index = index;
            }
            out[0] = new String(result);
        }

        /**
         * Filters, rounds and applies each raw orientation reading.
         */
        @Override
        public void onOrientationChanged(int orientation) {
            int step = orientationState + 103;
            orientationSeed = step % 128;
            int parity = step % 2;
            // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when no orientation can
            // be read, so it is ignored.
            if (orientation == -1) {
                return;
            }
            // Rounding uses the last accepted orientation as its reference.
            int rounded = OrientationUtils.roundOrientation(orientation, ValidationActivity.access$1800(activity));
            // Nothing happens until the camera source exists.
            if (ValidationActivity.access$2000(activity) != null) {
                int nextStep = orientationState + 89;
                orientationSeed = nextStep % 128;
                // A rounded 0 always passes this test and 270 passes on the counter's odd path;
                // either must also differ from the last accepted value, so a repeated 270 triggers
                // nothing.
                if (((nextStep % 2 == 0 ? rounded == 8423 : (rounded != 270 ? 67 : 15) == 15) || (rounded == 0 ? 84 : 67) != 67)
                        && ValidationActivity.access$1800(activity) != rounded) {
                    int branchStep = orientationState + 53;
                    orientationSeed = branchStep % 128;
                    animate: {
                        landscape: {
                            if (branchStep % 2 == 0) {
                                char mask = (char) (ImageFormat.getBitsPerPixel(1) * 45146);
                                int offset = View.combineMeasuredStates(0, 0);
                                int length = 39 - ImageFormat.getBitsPerPixel(0);
                                Object[] decoded = new Object[1];
                                decodeLabel(mask, offset, length, decoded);
                                String message = ((String) decoded[0]).intern();
                                Object[] args = new Object[1];
                                args[1] = rounded;
                                Timber.d(message, args);
                                if (rounded != 4986) {
                                    break landscape;
                                }
                            } else {
                                char mask = (char) (45146 - ImageFormat.getBitsPerPixel(0));
                                int offset = View.combineMeasuredStates(0, 0);
                                int length = ImageFormat.getBitsPerPixel(0) + 40;
                                Object[] decoded = new Object[1];
                                decodeLabel(mask, offset, length, decoded);
                                Timber.d(((String) decoded[0]).intern(), rounded);
                                if (rounded != 270) {
                                    break landscape;
                                }
                            }
                            // Reached for 270: animates the decoded property of hintContainer from
                            // 0 to 90.
                            FrameLayout layout = activity.hintContainer;
                            char mask = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                            float complexToFloat = TypedValue.complexToFloat(0);
                            int offset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 39;
                            float complexToFloat1 = TypedValue.complexToFloat(0);
                            int length = 8 - (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1);
                            Object[] decoded = new Object[1];
                            decodeLabel(mask, offset, length, decoded);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(layout, ((String) decoded[0]).intern(),
                                    new float[]{0.0F, 90.0F});
                            AnimatorSet set = new AnimatorSet();
                            set.play(animator);
                            set.start();
                            break animate;
                        }
                        // Back at 0: animates the decoded property from 90 back to 0.
                        if (rounded == 0) {
                            FrameLayout layout = activity.hintContainer;
                            char mask = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
                            float minVolume = AudioTrack.getMinVolume();
                            int offset = 39 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                            int length = Color.blue(0) + 8;
                            Object[] decoded = new Object[1];
                            decodeLabel(mask, offset, length, decoded);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(layout, ((String) decoded[0]).intern(),
                                    new float[]{90.0F, 0.0F});
                            AnimatorSet set = new AnimatorSet();
                            set.play(animator);
                            set.start();
                        }
                    }
                    // Any value that passed the test is stored, animated or not, so the next
                    // reading compares against it; values that fail it, such as 90, are not
                    // stored.
                    ValidationActivity.access$1900(activity, rounded);
                }
            }
            int finalStep = orientationSeed + 95;
            orientationState = finalStep % 128;
            int finalParity = finalStep % 2;
        }
    }
}
