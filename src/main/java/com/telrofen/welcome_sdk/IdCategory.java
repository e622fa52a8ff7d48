package com.telrofen.welcome_sdk;

import androidx.annotation.Keep;

/**
 * Which of the user's identity documents a capture is of: the first, or a second one.
 */
@Keep
public enum IdCategory {
    FIRST, SECOND
}
