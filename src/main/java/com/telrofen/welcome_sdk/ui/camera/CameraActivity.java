package com.telrofen.welcome_sdk.ui.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.telrofen.welcome_sdk.ui.BaseActivity;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import welcomecamera.Camera;

/**
 * The base of the screens that look through the camera: it shows the camera's picture behind the screen's own
 * views, asks for the camera permission, starts the camera while the screen is in front and hands each frame to
 * the screen's {@link FrameProcessor}.
 */
public abstract class CameraActivity extends BaseActivity {
    /** What a camera screen does with the camera's frames. */
    public interface FrameProcessor {
        void onFrame(Camera.Frame frame);

        /** The camera can't be had: no permission, or no camera. */
        void onCameraUnavailable();
    }

    protected CameraPreview cameraPreview;
    protected CameraSource cameraSource;
    private FrameProcessor processor;
    private Function0<Unit> onCameraReady;
    private boolean cameraStarting;
    private boolean previewStarted;
    private boolean permissionDenied;

    /** Sets the screen up (its onCreate): its views, the camera's picture behind them, then {@link #onViewReady}. */
    protected void initialize(Bundle savedInstanceState, FrameProcessor processor) {
        super.onCreate(savedInstanceState);
        this.processor = processor;
        initViewBinding();
        cameraPreview = new CameraPreview(this);
        ((ViewGroup) findViewById(android.R.id.content)).addView(cameraPreview, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cameraSource = new CameraSource(this::onFrame);
        if (getHeaderTextRes() != 0) {
            setTitle(getHeaderTextRes());
        }
        getWindow().getDecorView().post(this::onViewReady);
    }

    /** Inflates the screen's views and sets them as its content. */
    public abstract void initViewBinding();

    /** The screen's views are laid out. */
    public void onViewReady() {
    }

    public abstract CameraPreviewType getCameraPreviewType();

    /** The title of the screen, or 0 for none. */
    public int getHeaderTextRes() {
        return 0;
    }

    /** The request code of the camera permission's request. */
    public int getRequestCode() {
        return 100;
    }

    /** What runs once the camera has started. */
    public void setOnCameraReady(Function0<Unit> onCameraReady) {
        this.onCameraReady = onCameraReady;
    }

    public boolean isCameraStarting() {
        return cameraStarting;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeCamera();
    }

    @Override
    protected void onPause() {
        cameraSource.stop();
        super.onPause();
    }

    /** Starts the camera, or asks for its permission first. */
    public void onResumeCamera() {
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else if (!permissionDenied) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, getRequestCode());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == getRequestCode()) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                permissionDenied = true;
                processor.onCameraUnavailable();
            }
        }
    }

    /** The camera has started. */
    public void onCameraStarted() {
    }

    /** The camera's first picture shows. */
    public void onPreviewStarted() {
    }

    private void startCamera() {
        if (cameraSource.isRunning()) {
            return;
        }
        cameraStarting = true;
        try {
            cameraSource.start();
        } catch (IOException e) {
            cameraStarting = false;
            processor.onCameraUnavailable();
            return;
        }
        cameraStarting = false;
        onCameraStarted();
        if (onCameraReady != null) {
            onCameraReady.invoke();
        }
    }

    private void onFrame(Camera.Frame frame) {
        cameraPreview.setPicture(frame.toBitmap());
        if (!previewStarted) {
            previewStarted = true;
            onPreviewStarted();
        }
        processor.onFrame(frame);
    }
}
