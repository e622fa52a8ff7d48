package com.telrofen.welcome_sdk.ui.camera.id_validation;

import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationPhase;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationState;

// The switch maps of ValidationActivity's switches over the phase and the state: each constant's case number
// (its position in its enum, from 1; the phases in the order front, passport, back, document).
final class ValidationSwitchMaps {
    static final int[] PHASE_CASES =
            caseNumbers(ValidationPhase.values().length);
    static final int[] STATE_CASES =
            caseNumbers(ValidationState.values().length);

    private ValidationSwitchMaps() {
    }

    private static int[] caseNumbers(int count) {
        int[] cases = new int[count];
        for (int i = 0; i < count; i++) {
            cases[i] = i + 1;
        }
        return cases;
    }
}
