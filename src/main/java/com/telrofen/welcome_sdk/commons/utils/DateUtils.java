package com.telrofen.welcome_sdk.commons.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Date helpers of the screens. */
public final class DateUtils {
    private DateUtils() {
    }

    /** The day of a time in milliseconds since the epoch, as yyyy-MM-dd in UTC. */
    public static String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}
