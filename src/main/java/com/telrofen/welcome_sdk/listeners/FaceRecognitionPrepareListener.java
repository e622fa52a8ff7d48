package com.telrofen.welcome_sdk.listeners;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.commons.exceptions.LibraryDownloadError;

/**
 * Told how the preparation of the face-recognition libraries goes.
 */
@Keep
public interface FaceRecognitionPrepareListener extends BaseListener {
    void onPrepareError(LibraryDownloadError error);

    void onPrepareProgressUpdate(int percent);

    void onFaceRecognitionReady();
}
