package com.telrofen.welcome_sdk.ui.camera;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import welcomecamera.Camera;

/**
 * The camera as the camera screens use it: once started, it hands each frame to its listener on the main thread,
 * {@link #FRAME_INTERVAL_MS} apart, until stopped.
 */
public final class CameraSource {
    public static final long FRAME_INTERVAL_MS = 100L;

    public interface FrameListener {
        void onFrame(Camera.Frame frame);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameListener listener;
    private final Runnable tick = this::deliverFrame;
    private Camera.Frame lastFrame;
    private boolean running;

    public CameraSource(FrameListener listener) {
        this.listener = listener;
    }

    /** Starts the camera; fails when there is none to open. */
    public void start() throws IOException {
        if (!Camera.isAvailable()) {
            throw new IOException("the camera can't be opened");
        }
        running = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    /** The last frame the camera gave, or null before the first. */
    public Camera.Frame getLastFrame() {
        return lastFrame;
    }

    private void deliverFrame() {
        if (!running) {
            return;
        }
        try {
            lastFrame = Camera.frame();
            listener.onFrame(lastFrame);
        } catch (IOException e) {
            timber.log.Timber.w(e);
        }
        if (running) {
            handler.postDelayed(tick, FRAME_INTERVAL_MS);
        }
    }
}
