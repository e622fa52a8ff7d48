/*
 * Holds, in a class that cannot be instantiated, the enum of outcomes a face check of a camera
 * frame can report, from pose and quality problems to readiness states.
 */
package com.telrofen.welcome_sdk.commons.utils;

/**
 * What a face check of a camera frame found.
 */
public final class FaceProcessingUtils {
    private FaceProcessingUtils() {
    }

    public enum FaceProcessingState {
        FACE_DETECTED, FACE_TILTED_LEFT, FACE_TILTED_RIGHT, FACE_ROTATED_LEFT, FACE_ROTATED_RIGHT,
        INSUFFICIENT_FACE_SIZE, FACE_TOO_CLOSE, BLURRED_CROP, FACE_NOT_IN_CONSTRAINT, LENSES_DETECTED,
        FACE_MASK_DETECTED, EYES_CLOSED, MULTIPLE_FACES_DETECTED, NO_FACE, FACE_PROCESSING_STARTED,
        NOT_READY, GET_READY, LIGHT_TOO_DARK
    }
}
