package com.telrofen.welcome_sdk.commons.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Number helpers of the screens.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** The year (UTC) of a date given in milliseconds since the epoch. */
    public static Integer toYear(Long millis) {
        if (millis == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR);
    }
}
