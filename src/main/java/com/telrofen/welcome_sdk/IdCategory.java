package com.telrofen.welcome_sdk;

import androidx.annotation.Keep;

/**
 * Which of the user's identity documents a capture or process is for.
 */
@Keep
public enum IdCategory {
    FIRST, SECOND
}
