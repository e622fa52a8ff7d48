package com.telrofen.welcome_sdk.ui.camera;

/**
 * How a camera screen lays out the camera's picture: it fills the screen.
 */
public enum CameraPreviewType {
    FULLSCREEN
}
