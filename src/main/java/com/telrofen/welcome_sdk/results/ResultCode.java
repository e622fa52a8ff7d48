package com.telrofen.welcome_sdk.results;

import androidx.annotation.Keep;

/**
 * How a module, or the whole flow, ended.
 */
@Keep
public enum ResultCode {
    SUCCESS, ERROR, USER_CANCELLED
}
