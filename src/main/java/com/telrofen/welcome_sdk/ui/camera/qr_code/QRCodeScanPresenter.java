package com.telrofen.welcome_sdk.ui.camera.qr_code;

import android.content.Intent;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.data.FanIdQrCode;
import com.telrofen.welcome_sdk.results.QRScanResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.ui.camera.CameraActivity;

import javax.inject.Inject;

import welcomecamera.Camera;
import welcomecamera.QrEngine;

/**
 * The QR code scan: it reads the camera's frames until a code shows, then, when the user sends it, has the back
 * end validate it. A code the back end refuses shows the common issues and can be scanned again, up to
 * {@link #MAX_VALIDATION_ERRORS} times; the scan's result goes to the flow.
 */
public class QRCodeScanPresenter implements CameraActivity.FrameProcessor {
    static final int MAX_VALIDATION_ERRORS = 3;

    private final QRCodeScanView view;
    private final DataRepository repository;
    private Intent handledIntent;
    private QRScanState state;
    private String code;
    private boolean paused = true;
    private boolean validating;
    private int errors;

    @Inject
    public QRCodeScanPresenter(QRCodeScanView view, SdkComponent.DataComponent data) {
        this.view = view;
        this.repository = data.repository();
    }

    /** Whether frames are ignored, as until the camera is ready. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** A screen opened by a new intent scans afresh. */
    public void handleIntent(Intent intent) {
        if (intent != handledIntent) {
            handledIntent = intent;
            errors = 0;
            restartScan();
        }
    }

    @Override
    public void onFrame(Camera.Frame frame) {
        if (paused || code != null || validating || view.isScanLocked()) {
            return;
        }
        QrEngine.Reading reading = QrEngine.read(frame);
        if (reading.text != null) {
            code = reading.text;
            changeState(QRScanState.QR_DETECTED);
            view.setSubmitEnabled(true);
        } else if (reading.tooDark) {
            changeState(QRScanState.PROCESSING_TOO_DARK);
        } else if (reading.blurred) {
            changeState(QRScanState.PROCESSING_BLURRED);
        }
    }

    @Override
    public void onCameraUnavailable() {
        changeState(QRScanState.NOT_OPERATIONAL);
    }

    /** Sends the detected code to the back end. */
    public void onContinueClicked() {
        if (code == null || validating) {
            return;
        }
        validating = true;
        view.setSubmitEnabled(false);
        changeState(QRScanState.QR_VALIDATION_IN_PROGRESS);
        repository.validateQrCode(code).subscribe(this::onValidated, this::onRefused);
    }

    /** Drops the detected code and scans again. */
    public void restartScan() {
        code = null;
        state = null;
        view.setSubmitEnabled(false);
    }

    public void closeFailureHint() {
        view.setFailureHintVisible(false);
    }

    private void onValidated(FanIdQrCode qrCode) {
        validating = false;
        changeState(QRScanState.QR_VALIDATION_COMPLETED);
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(new QRScanResult(ResultCode.SUCCESS, qrCode, null));
    }

    private void onRefused(Throwable error) {
        validating = false;
        if (++errors >= MAX_VALIDATION_ERRORS) {
            changeState(QRScanState.QR_VALIDATION_TOTAL_FAILURE);
            IncodeWelcome.getInstance().getResultDispatcher().dispatch(new QRScanResult(ResultCode.ERROR, null, error));
        } else {
            changeState(QRScanState.QR_VALIDATION_ERROR);
            view.setFailureHintVisible(true);
        }
    }

    private void changeState(QRScanState next) {
        if (next != state) {
            state = next;
            view.onScanStateChanged(next);
        }
    }
}
