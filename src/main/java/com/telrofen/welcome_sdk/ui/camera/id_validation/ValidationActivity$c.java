package com.telrofen.welcome_sdk.ui.camera.id_validation;

import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationPhase;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationState;

// The switch maps of ValidationActivity's switches over the phase and the state: each constant's case number
// (its position in its enum, from 1; the phases in the order front, passport, back, document).
final class ValidationActivity$c {
    static final int[] $SwitchMap$com$incode$welcome_sdk$ui$camera$id_validation$base$ValidationPhase =
            caseNumbers(ValidationPhase.values().length);
    static final int[] $SwitchMap$com$incode$welcome_sdk$ui$camera$id_validation$base$ValidationState =
            caseNumbers(ValidationState.values().length);

    private ValidationActivity$c() {
    }

    private static int[] caseNumbers(int count) {
        int[] cases = new int[count];
        for (int i = 0; i < count; i++) {
            cases[i] = i + 1;
        }
        return cases;
    }
}
