package com.telrofen.welcome_sdk.commons.exceptions;

import androidx.annotation.Keep;

/**
 * Why the face-recognition libraries could not be prepared.
 */
@Keep
public enum LibraryDownloadError {
    INSUFFICIENT_SPACE, NETWORK_ERROR
}
