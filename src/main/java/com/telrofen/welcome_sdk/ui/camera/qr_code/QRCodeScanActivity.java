/*
 * Runs a full-screen camera screen that scans a QR code, with a Dagger-injected presenter doing
 * the scanning and validation and calling back through the QRCodeScanView methods. On creation it
 * computes a centred square scan rectangle, fits the vignette and frame views to it, and unpauses
 * the presenter once the camera is ready. Each camera resume hands the launching intent to the
 * presenter. onScanStateChanged turns presenter states into hints, frame colours, status text and
 * delayed actions, and the timers behind those delays are held in a CompositeDisposable that
 * onDestroy disposes. Back press either closes the failure hint or asks to exit, and exiting
 * dispatches a user-cancelled result.
 */
package com.telrofen.welcome_sdk.ui.camera.qr_code;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewKt;
import androidx.transition.TransitionManager;

import com.cipher.block.BlockCipherState;
import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.TextStyles;
import com.telrofen.welcome_sdk.DrawableResIds;
import com.telrofen.welcome_sdk.StringResIds;
import com.telrofen.welcome_sdk.commons.ui.VignetteView;
import com.telrofen.welcome_sdk.commons.utils.EventUtils;
import com.telrofen.welcome_sdk.commons.utils.FaceProcessingUtils;
import com.telrofen.welcome_sdk.commons.utils.ResourceUtils;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.QRScanResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.ui.camera.CameraPreviewType;
import com.telrofen.welcome_sdk.ui.camera.CameraActivity;
import com.telrofen.welcome_sdk.views.IncodeTextView;

import java.util.concurrent.TimeUnit;

import layouts.QrCodeScanBinding;
import layouts.QrFailureHintBinding;

import kotlin.Unit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import javax.inject.Inject;
import timber.log.Timber;

public class QRCodeScanActivity extends CameraActivity implements QRCodeScanView {

    /**
     * Static counters shared by every instance and method. Many methods add a fixed step to one
     * counter, store the sum modulo 128 in the other so both stay in 0..127, and branch on whether
     * the sum is even.
     */
    private static int auxCounter = 0;
    private static int decodeCounter = 1;
    /**
     * keyCounter and roundCounter are advanced only inside decodeString, in the same modulo-128
     * way.
     */
    private static int keyCounter;
    private static int roundCounter = 1;
    /**
     * Eighteen key words for decodeString: the first sixteen feed the sixteen rounds and entries
     * 16 and 17 are XORed into the block at the end; each entry is unmasked with a long constant
     * before use.
     */
    private static int[] encodedKeys = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Collects the timer subscriptions started by scheduleRunnable and runAfterDelay so that
     * onDestroy can cancel any that are still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private QrCodeScanBinding viewBinding;

    /**
     * Bound to the failure-hint view inside the main layout, so it shares that layout's view
     * hierarchy rather than inflating its own.
     */
    private QrFailureHintBinding bottomBinding;

    /**
     * Stays null until the Dagger inject call in onCreate; every presenter call below relies on
     * that having run.
     */
    @Inject
    QRCodeScanPresenter presenter;

    @Override
    public void initViewBinding() {
        int i = auxCounter + 121;
        decodeCounter = i % 128;
        int i2 = i % 2;
        viewBinding = QrCodeScanBinding.inflate(getLayoutInflater());
        // The hint binding is attached to a view the main binding already inflated, so it can only
        // be created after that inflate.
        bottomBinding = QrFailureHintBinding.bind(viewBinding.failureHint);
        setContentView(viewBinding.getRoot());
        int i3 = decodeCounter + 93;
        auxCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    // Decrypts an obfuscated string with a 16-round Feistel block cipher.
    private static void decodeString(int[] encoded, int length, Object[] out) {
        // Holds the running input index and the two 32-bit halves of the block being processed.
        BlockCipherState blockCipherState = new BlockCipherState();
        char[] charArray = new char[4];
        char[] cArr = new char[encoded.length * 2];
        // The int key is widened to long for the XOR and then cast back, so in effect it is XORed
        // with the low 32 bits of the constant.
        int[] decodeKeys = encodedKeys;
        if (decodeKeys != null) {
            int i = roundCounter + 55;
            keyCounter = i % 128;
            int maskedLength;
            int[] unmaskedKeys;
            int k;
            if (i % 2 == 0) {
                maskedLength = decodeKeys.length;
                unmaskedKeys = new int[maskedLength];
                k = 0;
            } else {
                maskedLength = decodeKeys.length;
                unmaskedKeys = new int[maskedLength];
                k = 1;
            }
            for (; k < maskedLength; k++) {
                int i2 = keyCounter + 39;
                roundCounter = i2 % 128;
                int i3 = i2 % 2;
                unmaskedKeys[k] = (int) (decodeKeys[k] ^ 0x2fe57bcf8edabe09L);
            }
            decodeKeys = unmaskedKeys;
        }
        // cipherState gets one slot per key word; it is filled from the second unmasked copy of
        // the keys.
        int decodeKeysLength = decodeKeys.length;
        int[] cipherState = new int[decodeKeysLength];
        int[] decodeKeys3 = encodedKeys;
        if (decodeKeys3 != null) {
            int i = roundCounter + 25;
            keyCounter = i % 128;
            int decode = decodeKeys3.length;
            int[] iArr = new int[decode];
            int k = 0;
            while (k < decode) {
                int i2 = keyCounter + 113;
                roundCounter = i2 % 128;
                if (i2 % 2 == 0) {
                    iArr[k] = (int) (decodeKeys3[k] ^ 0x2fe57bcf8edabe09L);
                    k >>= 0;
                } else {
                    iArr[k] = (int) (decodeKeys3[k] ^ 0x2fe57bcf8edabe09L);
                    k++;
                }
            }
            decodeKeys3 = iArr;
        }
        System.arraycopy(decodeKeys3, 0, cipherState, 0, decodeKeysLength);
        blockCipherState.index = 0;
        // Each pass reads two ints as one 64-bit block and writes four chars, so the index moves
        // by 2; the input must have an even length.
        while (blockCipherState.index < encoded.length) {
            int position = blockCipherState.index;
            // Each int is split into its high and low 16-bit chars and then reassembled, so left
            // ends up holding the first int and right the second.
            charArray[0] = (char) (encoded[position] >> 16);
            charArray[1] = (char) encoded[position];
            charArray[2] = (char) (encoded[position + 1] >> 16);
            position++;
            charArray[3] = (char) encoded[position];
            blockCipherState.left = (charArray[0] << 16) + charArray[1];
            blockCipherState.right = (charArray[2] << 16) + charArray[3];
            // reverseKeys runs on the key array before the rounds and again after the block's
            // output is taken.
            BlockCipherState.reverseKeys(cipherState);
            for (int round = 0; round < 16; round++) {
                // Each round XORs the round key into left, passes it through roundFunction, XORs
                // the result with right, and then swaps the two halves.
                int mixed = BlockCipherState.roundFunction(blockCipherState.left ^= cipherState[round]) ^ blockCipherState.right;
                int previousLeft = blockCipherState.left;
                blockCipherState.left = mixed;
                blockCipherState.right = previousLeft;
            }
            // Undoes the swap made by the final round, then XORs keys 16 and 17 into the right and
            // left halves.
            int previousLeft = blockCipherState.left;
            int swappedLeft = blockCipherState.left = blockCipherState.right;
            blockCipherState.right = previousLeft;
            int right = previousLeft ^ cipherState[16];
            blockCipherState.right = right;
            int left = swappedLeft ^ cipherState[17];
            blockCipherState.left = left;
            charArray[0] = (char) (left >>> 16);
            charArray[1] = (char) left;
            charArray[2] = (char) (right >>> 16);
            charArray[3] = (char) right;
            BlockCipherState.reverseKeys(cipherState);
            int i10 = blockCipherState.index;
            // Output goes to index*2 because each input int yields two chars. For example, block
            // index 2 fills chars 4 through 7.
            cArr[i10 * 2] = charArray[0];
            cArr[(i10 * 2) + 1] = charArray[1];
            cArr[(i10 * 2) + 2] = charArray[2];
            cArr[(i10 * 2) + 3] = charArray[3];
            blockCipherState.index = i10 + 2;
        }
        // length drops the trailing chars of the last block and must not exceed twice the input
        // length. A 4-int input gives 8 chars, and a 6-int input gives 12.
        out[0] = new String(cArr, 0, length);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to come first, because initialize receives the presenter field and that
        // field is null until inject runs.
        DaggerQRCodeScanComponent.builder().sdkComponent(IncodeWelcome.getInstance().getSdkComponent()).qrCodeScanModule(new QRCodeScanModule(this)).build().inject(this);
        super.initialize(savedInstanceState, presenter);
        // setupScanRect reads viewBinding, so the binding must already exist by this point;
        // initCamera only registers the camera-ready callback.
        setupScanRect();
        initCamera();
        // The capture button resets the scan, the primary button continues, and the hint's dismiss
        // button closes the failure hint.
        viewBinding.captureButton.setOnClickListener(this::onCaptureClicked);
        viewBinding.primaryButton.setOnClickListener(this::onPrimaryButtonClicked);
        bottomBinding.dismissButton.setOnClickListener(this::onHelpClicked);
        int i = auxCounter + 87;
        decodeCounter = i % 128;
        if (i % 2 == 0) {
            int i2 = 21 / 0;
            return;
        }
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        VignetteView vignetteView = viewBinding.vignette;
        // The border and overlay views are sized to the vignette's cutout and placed at its
        // top-left corner using margins inside the FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(vignetteView.getVignetteWidth(), vignetteView.getVignetteHeight());
        layoutParams.setMargins(vignetteView.getVignetteX(), vignetteView.getVignetteY(), 0, 0);
        viewBinding.frameBorder.setLayoutParams(layoutParams);
        viewBinding.frameOverlay.setLayoutParams(layoutParams);
        // Every layout of the camera preview resizes the vignette and scan frame to the preview's
        // bounds.
        cameraPreview.setOnLayoutListener((i3, i4, i5, i6) -> layoutViews(i3, i4, i5, i6));
        int i = decodeCounter + 95;
        auxCounter = i % 128;
        if (i % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * Only the first two values are read, as width and height; the other two are passed in and
     * ignored.
     */
    private void layoutViews(int i, int i2, int i3, int i4) {
        int i5 = auxCounter + 71;
        decodeCounter = i5 % 128;
        int i6 = i5 % 2;
        viewBinding.vignette.layout(0, 0, i, i2);
        viewBinding.scanFrame.layout(0, 0, i, i2);
        // The frame colour and the idle border are reset on each layout, and the overlay
        // background is cleared by passing resource id 0.
        viewBinding.scanFrame.setColor(ContextCompat.getColor(this, TextStyles.frame));
        viewBinding.frameBorder.setBackgroundResource(DrawableResIds.frameIdle);
        viewBinding.frameOverlay.setBackgroundResource(0);
        int i7 = auxCounter + 69;
        decodeCounter = i7 % 128;
        if (i7 % 2 == 0) {
            int i8 = 1 / 0;
            return;
        }
    }

    /**
     * Scanning stays paused until the camera reports it is ready, and then prepareCameraScan
     * unpauses the presenter.
     */
    private void initCamera() {
        int i = auxCounter + 3;
        decodeCounter = i % 128;
        int i1 = i % 2;
        if (i1 == 0) {
            setOnCameraReady(() -> prepareCameraScan());
            int i2 = 78 / 0;
        } else {
            setOnCameraReady(() -> prepareCameraScan());
        }
        int i3 = decodeCounter + 27;
        auxCounter = i3 % 128;
        if (i3 % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * Returns Unit.INSTANCE so that it fits the Kotlin-style callback given to setOnCameraReady.
     */
    private Unit prepareCameraScan() {
        int i = decodeCounter + 39;
        auxCounter = i % 128;
        int i2 = i % 2;
        this.presenter.setPaused(false);
        Unit result = Unit.INSTANCE;
        int i3 = decodeCounter + 51;
        auxCounter = i3 % 128;
        if (i3 % 2 == 0) {
            return result;
        }
        throw null;
    }

    /**
     * The super call comes first so the camera is resumed before the presenter handles the intent.
     * The intent is handled again on every resume, not just the first one.
     */
    @Override
    public void onResumeCamera() {
        int i = auxCounter + 111;
        decodeCounter = i % 128;
        int i2 = i % 2;
        super.onResumeCamera();
        processIntent();
        int i3 = decodeCounter + 87;
        auxCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    private void processIntent() {
        int i = decodeCounter + 81;
        auxCounter = i % 128;
        if (i % 2 != 0) {
            this.presenter.handleIntent(getIntent());
            int i2 = 38 / 0;
        } else {
            this.presenter.handleIntent(getIntent());
        }
    }

    /**
     * Builds a square whose side is 70% of the screen width, centred vertically. For example, on a
     * 1080x2340 screen with a 63 px status bar: margin is 162, width is 756, height is 2403, top
     * is 823, giving a rect of (162, 823, 918, 1579).
     */
    public void setupScanRect() {
        int margin;
        int width;
        int height;
        int i = auxCounter + 19;
        decodeCounter = i % 128;
        statusBar:
        {
            if (i % 2 != 0) {
                // The margin is 15% of the screen width on each side, and the cast to int
                // truncates it.
                margin = (int) (getScreenWidth() * 0.15);
                width = getScreenWidth() - margin * 2;
                height = getScreenHeight();
                // Below API 29 the status bar height is not added, so the rect is centred in the
                // bare screen height.
                if (Build.VERSION.SDK_INT < 29) {
                    break statusBar;
                }
            } else {
                margin = (int) (getScreenWidth() * 0.15);
                width = getScreenWidth() << 2 / margin;
                height = getScreenHeight();
                if (Build.VERSION.SDK_INT < 46) {
                    break statusBar;
                }
            }
            int i3 = auxCounter + 27;
            decodeCounter = i3 % 128;
            if (i3 % 2 != 0) {
                height += ResourceUtils.getStatusBarHeight(getContext());
            } else {
                height >>>= ResourceUtils.getStatusBarHeight(getContext());
            }
        }
        // The top edge is clamped at 0 when the square is taller than the available height, for
        // example in landscape.
        int max = Math.max((height - width) / 2, 0);
        Rect rect = new Rect(margin, max, getScreenWidth() - margin, width + max);
        viewBinding.vignette.setPaintColor(ContextCompat.getColor(this, TextStyles.vignette));
        // Dp values are converted with density and truncated. At density 2.75, 15.5 and 9.0 become
        // 42 and 24, and 20.0 and 4.0 become 55 and 11.
        viewBinding.vignette.setParams(rect, (int) (getDensity() * 15.5f), (int) (getDensity() * 9.0f));
        viewBinding.scanFrame.setParams(rect, (int) (getDensity() * 20.0f), (int) (getDensity() * 4.0f), ContextCompat.getColor(this, TextStyles.frame));
    }

    /**
     * A tap hides the capture button and resets the view, which also makes the presenter restart
     * scanning.
     */
    private void onCaptureClicked(View view) {
        int i = auxCounter + 123;
        decodeCounter = i % 128;
        int i1 = i % 2 == 0 ? 0 : 1;
        hideScanFrame();
        if (i1 == 0) {
            int i2 = 23 / 0;
        }
    }

    /**
     * Returns 0 as the header text resource.
     */
    @Override
    public int getHeaderTextRes() {
        int i = auxCounter + 13;
        decodeCounter = i % 128;
        int i2 = i % 2;
        return 0;
    }

    @Override
    public Modules getModule() {
        int i = auxCounter + 33;
        decodeCounter = i % 128;
        if (i % 2 != 0) {
            return Modules.QR_SCAN;
        }
        Modules modules = Modules.QR_SCAN;
        throw null;
    }

    @Override
    public CameraPreviewType getCameraPreviewType() {
        CameraPreviewType cameraPreviewType;
        int i = auxCounter + 109;
        decodeCounter = i % 128;
        if (i % 2 != 0) {
            cameraPreviewType = CameraPreviewType.FULLSCREEN;
            int i2 = auxCounter + 125;
            decodeCounter = i2 % 128;
            if (i2 % 2 != 0) {
                return cameraPreviewType;
            }
            throw null;
        }
        cameraPreviewType = CameraPreviewType.FULLSCREEN;
        throw null;
    }

    /**
     * Shows the error styling without revealing the capture button, then runs the action 1500 ms
     * later. The timer is subscribed on the io scheduler and observed on the main thread, because
     * the action touches views.
     */
    private void scheduleRunnable(Runnable runnable) {
        int i = auxCounter + 29;
        decodeCounter = i % 128;
        if (i % 2 != 0) {
            showValidatingState(false);
            this.disposables.add(Observable.timer(1500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> runAfterIdleDelay(runnable, l)));
        } else {
            showValidatingState(false);
            this.disposables.add(Observable.timer(1500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> runAfterIdleDelay(runnable, l)));
        }
        int i1 = decodeCounter + 95;
        auxCounter = i1 % 128;
        int i2 = i1 % 2;
    }

    /**
     * The timer's tick value l is ignored; only the action is run.
     */
    private static void runAfterIdleDelay(Runnable runnable, Long l) throws Exception {
        int i = decodeCounter + 119;
        auxCounter = i % 128;
        int i1 = i % 2 != 0 ? 0 : 1;
        runnable.run();
        if (i1 != 0) {
            return;
        }
        throw null;
    }

    private void hideScanFrame() {
        int i = decodeCounter + 61;
        auxCounter = i % 128;
        if (i % 2 == 0) {
            viewBinding.captureButton.setVisibility(View.INVISIBLE);
        } else {
            viewBinding.captureButton.setVisibility(3);
        }
        resetScanView();
    }

    /**
     * Restores the default vignette and frame colours, hides the status text and the active
     * border, and then asks the presenter to restart the scan.
     */
    private void resetScanView() {
        int i = decodeCounter + 19;
        auxCounter = i % 128;
        if (i % 2 == 0) {
            viewBinding.vignette.setPaintColor(ContextCompat.getColor(this, TextStyles.vignette));
            viewBinding.scanFrame.setColor(ContextCompat.getColor(this, TextStyles.frame));
            hideFailureView();
            this.presenter.restartScan();
            int i3 = auxCounter + 49;
            decodeCounter = i3 % 128;
            int i4 = i3 % 2;
            return;
        }
        viewBinding.vignette.setPaintColor(ContextCompat.getColor(this, TextStyles.vignette));
        viewBinding.scanFrame.setColor(ContextCompat.getColor(this, TextStyles.frame));
        hideFailureView();
        this.presenter.restartScan();
        throw null;
    }

    /**
     * i is the text resource and i2 the colour resource for the message line.
     */
    private void showMessage(int i, int i2) {
        IncodeTextView incodeTextView;
        int i3 = auxCounter + 45;
        decodeCounter = i3 % 128;
        if (i3 % 2 == 0) {
            incodeTextView = viewBinding.messageText;
            incodeTextView.setText(i);
            incodeTextView.setTextColor(ContextCompat.getColor(this, i2));
            incodeTextView.setVisibility(1);
        } else {
            incodeTextView = viewBinding.messageText;
            incodeTextView.setText(i);
            incodeTextView.setTextColor(ContextCompat.getColor(this, i2));
            incodeTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The delayed transition is started before the visibility change so that the change animates.
     * An opened or closed screen event is sent on every call, even if the hint is already in that
     * state.
     */
    @Override
    public void setFailureHintVisible(boolean z) {
        int i = auxCounter + 67;
        decodeCounter = i % 128;
        if (i % 2 != 0) {
            TransitionManager.beginDelayedTransition(viewBinding.contentRoot);
            int visibility = 0;
            if (z) {
                EventUtils.sendScreenOpened(getRepository(), ScreenName.QR_SCAN_FAILURE_COMMON_ISSUES, Modules.QR_SCAN);
            } else {
                EventUtils.sendScreenClosed(getRepository(), ScreenName.QR_SCAN_FAILURE_COMMON_ISSUES, Modules.QR_SCAN);
            }
            View hint = this.bottomBinding.container;
            if (!z) {
                visibility = 8;
                int i2 = decodeCounter + 39;
                auxCounter = i2 % 128;
                int i3 = i2 % 2;
            }
            // visibility 0 is View.VISIBLE and 8 is View.GONE, so a hidden hint takes no layout
            // space.
            hint.setVisibility(visibility);
            return;
        }
        TransitionManager.beginDelayedTransition(viewBinding.contentRoot);
        throw null;
    }

    /**
     * Hides the status text and returns the frame to its idle border with no overlay, which undoes
     * setStatusText.
     */
    private void hideFailureView() {
        int i = auxCounter + 87;
        decodeCounter = i % 128;
        int visibility = 2;
        if (i % 2 != 0) {
            visibility = 4;
        }
        viewBinding.statusText.setVisibility(visibility);
        viewBinding.frameBorder.setBackgroundResource(DrawableResIds.frameIdle);
        viewBinding.frameOverlay.setBackgroundResource(0);
    }

    /**
     * Shared by the validating, validated and error states. It shows the status text with the
     * active border and accent overlay, and callers may recolour the text afterwards.
     */
    private void setStatusText(int textRes) {
        int i = decodeCounter + 113;
        auxCounter = i % 128;
        int i2 = i % 2;
        viewBinding.statusText.setText(textRes);
        viewBinding.statusText.setTextColor(ContextCompat.getColor(this, TextStyles.statusText));
        viewBinding.statusText.setVisibility(View.VISIBLE);
        viewBinding.frameBorder.setBackgroundResource(DrawableResIds.frameActive);
        viewBinding.frameOverlay.setBackgroundResource(TextStyles.accent);
        int i3 = decodeCounter + 33;
        auxCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Shows the validated status in the success colour, then runs the action after 500 ms on the
     * main thread.
     */
    private void runAfterDelay(Runnable runnable) {
        int i = auxCounter + 5;
        decodeCounter = i % 128;
        int i2 = i % 2;
        setStatusText(StringResIds.qrValidated);
        viewBinding.scanFrame.setColor(ContextCompat.getColor(this, TextStyles.success));
        disposables.add(Observable.timer(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> runAfterDelayStatic(runnable, l)));
        int i3 = decodeCounter + 91;
        auxCounter = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 9 / 0;
            return;
        }
    }

    private static void runAfterDelayStatic(Runnable runnable, Long l) throws Exception {
        int i = decodeCounter + 121;
        auxCounter = i % 128;
        int i1 = i % 2 != 0 ? 4 : 8;
        runnable.run();
        if (i1 == 8) {
            int i2 = auxCounter + 71;
            decodeCounter = i2 % 128;
            int i3 = i2 % 2;
            return;
        }
        throw null;
    }

    /**
     * Only finishes the activity; no result is dispatched here.
     */
    @Override
    public void closeScreen() {
        int i = auxCounter + 117;
        decodeCounter = i % 128;
        int i1 = i % 2 == 0 ? 17 : 91;
        finish();
        if (i1 != 91) {
            int i2 = 54 / 0;
        }
    }

    /**
     * Dispatches USER_CANCELLED but leaves the activity open; onExitConfirmed calls finish itself
     * right after this.
     */
    @Override
    public void cancelScan() {
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(new QRScanResult(ResultCode.USER_CANCELLED));
        int i = auxCounter + 45;
        decodeCounter = i % 128;
        if (i % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Face processing states cause no change to this screen.
     */
    @Override
    public void onFaceProcessingState(FaceProcessingUtils.FaceProcessingState faceProcessingState) {
        int i = auxCounter + 35;
        decodeCounter = i % 128;
        int i2 = i % 2;
    }

    /**
     * Returns false for the scan lock.
     */
    @Override
    public boolean isScanLocked() {
        int i = decodeCounter;
        int i1 = i + 39;
        auxCounter = i1 % 128;
        int i2 = i1 % 2;
        int i3 = i + 93;
        auxCounter = i3 % 128;
        int i4 = i3 % 2;
        return false;
    }

    /**
     * Every state except NOT_OPERATIONAL first shows the scan hint, and the cases below add their
     * own styling on top of it.
     */
    @Override
    public void onScanStateChanged(QRScanState state) {
        int i = auxCounter + 27;
        decodeCounter = i % 128;
        if (i % 2 != 0) {
            if (state != QRScanState.NOT_OPERATIONAL) {
                showMessage(StringResIds.qrScanHint, TextStyles.hint);
            }
            switch (state) {
                case PROCESSING_TOO_DARK: {
                    int[] iArr4 = {85254886, 860958140, 1330699808, -1267696987};
                    // Shifting the tap timeout right by 16 gives 0 for any value under 65536, so
                    // the length is 8, which matches the 8 chars that a 4-int input yields.
                    int tapTimeout = (ViewConfiguration.getTapTimeout() >> 16) + 8;
                    Object[] objArr4 = new Object[1];
                    decodeString(iArr4, tapTimeout, objArr4);
                    Timber.d(((String) objArr4[0]).intern());
                    break;
                }
                case PROCESSING_BLURRED: {
                    int[] iArr2 = {85254886, 860958140, 1005944059, -1815620173, -880734795, -1600002254};
                    // Color.blue(0) is 0, so the length is 10 out of the 12 chars that six ints
                    // yield.
                    int blue = Color.blue(0) + 10;
                    Object[] objArr2 = new Object[1];
                    decodeString(iArr2, blue, objArr2);
                    Timber.d(((String) objArr2[0]).intern());
                    return;
                }
                case QR_DETECTED: {
                    int[] iArr = {-354214948, 832167700, 1829504600, -1377928073, 1526741713, 2002966084};
                    // Color.green(0) is 0, so the length is 11 out of 12 chars.
                    int green = Color.green(0) + 11;
                    Object[] objArr = new Object[1];
                    decodeString(iArr, green, objArr);
                    Timber.d(((String) objArr[0]).intern());
                    // A detected code tints the vignette with the accent colour and the frame with
                    // the detected colour.
                    viewBinding.vignette.setPaintColor(ContextCompat.getColor(this, TextStyles.accent));
                    viewBinding.scanFrame.setColor(ContextCompat.getColor(this, TextStyles.detected));
                    int i7 = decodeCounter + 93;
                    auxCounter = i7 % 128;
                    int i8 = i7 % 2;
                    return;
                }
                case QR_VALIDATION_IN_PROGRESS:
                    // showTimeoutError shows the validating status text.
                    showTimeoutError();
                    return;
                case QR_VALIDATION_COMPLETED:
                    // Shows the validated state and closes the screen after 500 ms.
                    runAfterDelay(this::closeScreen);
                    return;
                case QR_VALIDATION_ERROR: {
                    // A single validation error shows the error styling and reveals the capture
                    // button, whose tap resets the view and restarts scanning.
                    showValidatingState(true);
                    int i6 = decodeCounter + 65;
                    auxCounter = i6 % 128;
                    int i7 = i6 % 2;
                    return;
                }
                case QR_VALIDATION_TOTAL_FAILURE: {
                    // A total failure shows the error styling without the capture button and
                    // closes the screen after 1500 ms.
                    scheduleRunnable(this::closeScreen);
                    int i4 = auxCounter + 27;
                    decodeCounter = i4 % 128;
                    if (i4 % 2 != 0) {
                        return;
                    }
                    throw null;
                }
                case NOT_OPERATIONAL:
                    // Replaces the hint with the not-operational message in the error colour.
                    showMessage(StringResIds.qrNotOperational, TextStyles.error);
                    break;
                default:
                    break;
            }
            return;
        }
        throw null;
    }

    private void showTimeoutError() {
        int i = decodeCounter + 77;
        auxCounter = i % 128;
        if (i % 2 == 0) {
            setStatusText(StringResIds.qrValidating);
        } else {
            setStatusText(StringResIds.qrValidating);
            int i2 = 44 / 0;
        }
    }

    /**
     * Shows the validation-error status and then recolours both the text and the frame with the
     * error colour, overriding the colour that setStatusText set. z set to true reveals the
     * capture button; false leaves its visibility unchanged.
     */
    private void showValidatingState(boolean z) {
        setStatusText(StringResIds.qrValidationError);
        viewBinding.statusText.setTextColor(ContextCompat.getColor(this, TextStyles.error));
        viewBinding.scanFrame.setColor(ContextCompat.getColor(this, TextStyles.error));
        if (z) {
            viewBinding.captureButton.setVisibility(View.VISIBLE);
            int i = auxCounter + 95;
            decodeCounter = i % 128;
            int i2 = i % 2;
        }
        int i3 = auxCounter + 99;
        decodeCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Forwards the continue action to the presenter.
     */
    private void onPrimaryButtonClicked(View view) {
        int i = auxCounter + 81;
        decodeCounter = i % 128;
        if (i % 2 != 0) {
            this.presenter.onContinueClicked();
            return;
        }
        this.presenter.onContinueClicked();
        throw null;
    }

    /**
     * The hint's dismiss button closes the hint through the presenter rather than hiding the view
     * directly.
     */
    private void onHelpClicked(View view) {
        int i = decodeCounter + 81;
        auxCounter = i % 128;
        if (i % 2 == 0) {
            this.presenter.closeFailureHint();
            int i3 = auxCounter + 75;
            decodeCounter = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 45 / 0;
                return;
            }
            return;
        }
        this.presenter.closeFailureHint();
        throw null;
    }

    @Override
    public void setSubmitEnabled(boolean z) {
        int i = auxCounter + 117;
        decodeCounter = i % 128;
        int i2 = i % 2;
        // Enabled state and visibility are tied together, so a disabled submit button is also
        // hidden.
        viewBinding.primaryButton.setEnabled(z);
        ViewKt.setVisible(viewBinding.primaryButton, z);
        int i3 = decodeCounter + 83;
        auxCounter = i3 % 128;
        if (i3 % 2 == 0) {
            return;
        }
        throw null;
    }

    @Override
    public void onBackPressed() {
        // 0 is View.VISIBLE. While the failure hint is showing, back closes the hint; otherwise it
        // asks the user to confirm leaving.
        if (this.bottomBinding.container.getVisibility() != 0) {
            showExitConfirmationDialog((dialog, which) -> onExitConfirmed(dialog, which));
            int i = decodeCounter + 99;
            auxCounter = i % 128;
            int i1 = i % 2;
            return;
        }
        this.presenter.closeFailureHint();
        int i2 = auxCounter + 69;
        decodeCounter = i2 % 128;
        if (i2 % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Confirming the exit dispatches the cancelled result before finishing. The dialog and which
     * arguments are not used.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        int i = auxCounter + 95;
        decodeCounter = i % 128;
        int i2 = i % 2;
        cancelScan();
        finish();
        int i3 = auxCounter + 25;
        decodeCounter = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 19 / 0;
            return;
        }
    }

    @Override
    public ScreenName getScreenName() {
        int i = auxCounter + 73;
        decodeCounter = i % 128;
        int i2 = i % 2;
        ScreenName screenName = ScreenName.QR_SCAN;
        int i3 = auxCounter + 115;
        decodeCounter = i3 % 128;
        if (i3 % 2 != 0) {
            return screenName;
        }
        throw null;
    }

    /**
     * Returns a fixed request code of 200 for this screen.
     */
    @Override
    public int getRequestCode() {
        int i = decodeCounter;
        int i1 = i + 59;
        auxCounter = i1 % 128;
        int i2 = i1 % 2;
        int i3 = i + 35;
        auxCounter = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 1 / 0;
            return 200;
        }
        return 200;
    }

    @Override
    public void onDestroy() {
        int i = auxCounter + 33;
        decodeCounter = i % 128;
        int i1 = i % 2;
        // Disposing before the super call cancels any pending 500 ms or 1500 ms timer, so
        // closeScreen and the view updates do not run after the activity is destroyed.
        this.disposables.dispose();
        super.onDestroy();
        int i2 = auxCounter + 93;
        decodeCounter = i2 % 128;
        int i3 = i2 % 2;
    }
}
