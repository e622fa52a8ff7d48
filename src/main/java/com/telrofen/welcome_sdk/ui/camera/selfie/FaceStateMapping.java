/*
 * Builds a lookup table from FaceProcessingState ordinals to case numbers 1 through 18, so a
 * switch over a state can branch on a plain int. The static initializer sizes the array to
 * values().length, which gives every constant a slot. Any state that is not listed keeps the
 * default 0. Each assignment is wrapped in its own NoSuchFieldError handler, so a constant missing
 * at run time leaves only its own slot at 0 and the remaining entries are still filled. Two of the
 * blocks also advance the static counters, and those values are not used by the table.
 */
package com.telrofen.welcome_sdk.ui.camera.selfie;

import com.telrofen.welcome_sdk.commons.utils.FaceProcessingUtils;

// Maps each face processing state to its switch case index.
class FaceStateMapping {
    /**
     * Indexed by a state's ordinal; the stored value is its case number, and 0 means no case is
     * assigned.
     */
    static final int[] $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState;
    // Scrambling counters; their values are never read for anything else.
    private static int rotationIndex;
    /**
     * Starts at 0 by default, while rotationSeed is set to 1 in the static block.
     */
    private static int rotationSeed;

    static {
        rotationSeed = 1;
        // Sizing the array by the enum's current constant count means every ordinal is a valid
        // index, even if the enum grows.
        $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState = new int[FaceProcessingUtils.FaceProcessingState.values().length];
        try {
            // Case numbers follow the order of this listing, not the ordinals, so FACE_DETECTED
            // gets 1 whatever its position in the enum.
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.FACE_DETECTED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.FACE_TILTED_LEFT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.FACE_TILTED_RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.FACE_ROTATED_LEFT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.FACE_ROTATED_RIGHT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.INSUFFICIENT_FACE_SIZE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.FACE_TOO_CLOSE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.BLURRED_CROP.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.FACE_NOT_IN_CONSTRAINT.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.LENSES_DETECTED.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.FACE_MASK_DETECTED.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.EYES_CLOSED.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.MULTIPLE_FACES_DETECTED.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.NO_FACE.ordinal()] = 14;
            // Worked example: with rotationSeed 1, next is 48, so rotationIndex becomes 48.
            int next = rotationSeed + 47;
            rotationIndex = next % 128;
            int parity = next % 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.FACE_PROCESSING_STARTED.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.NOT_READY.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.GET_READY.ordinal()] = 17;
            // Continuing the example, rotationIndex 48 gives next 147, and 147 % 128 sets
            // rotationSeed to 19.
            int next = rotationIndex + 99;
            rotationSeed = next % 128;
            int parity = next % 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            // The last mapping; there are 18 listed states, so case numbers run from 1 to 18 with
            // no gaps.
            $SwitchMap$com$incode$welcome_sdk$commons$utils$FaceProcessingUtils$FaceProcessingState[FaceProcessingUtils.FaceProcessingState.LIGHT_TOO_DARK.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {}
    }
}
