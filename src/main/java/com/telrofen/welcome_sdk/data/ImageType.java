package com.telrofen.welcome_sdk.data;

import androidx.annotation.Keep;

/**
 * The images of a session that the back end keeps; the names are the back end's.
 */
@Keep
public enum ImageType {
    croppedFrontID, croppedBackID
}
