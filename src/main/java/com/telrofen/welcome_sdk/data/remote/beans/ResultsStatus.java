package com.telrofen.welcome_sdk.data.remote.beans;

import androidx.annotation.Keep;

import java.util.Locale;

/**
 * The status the back end gives a result.
 */
@Keep
public enum ResultsStatus {
    OK, WARN, FAIL, UNKNOWN;

    public static ResultsStatus fromString(String value) {
        for (ResultsStatus status : values()) {
            if (status.name().equals(value == null ? null : value.toUpperCase(Locale.ROOT))) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
