package com.telrofen.welcome_sdk.commons.utils;

/**
 * Device orientation in steps of 90 degrees.
 */
public final class OrientationUtils {
    /** How far past the half-way point the device must turn before the step changes. */
    private static final int HYSTERESIS = 5;

    private OrientationUtils() {
    }

    /** The orientation (0, 90, 180 or 270) nearest to the sensor's degrees, kept at the last one near a boundary. */
    public static int roundOrientation(int degrees, int lastOrientation) {
        boolean change;
        if (lastOrientation == -1) {
            change = true;
        } else {
            int distance = Math.abs(degrees - lastOrientation);
            distance = Math.min(distance, 360 - distance);
            change = distance >= 45 + HYSTERESIS;
        }
        return change ? ((degrees + 45) / 90 * 90) % 360 : lastOrientation;
    }
}
