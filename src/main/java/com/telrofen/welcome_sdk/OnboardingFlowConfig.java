package com.telrofen.welcome_sdk;

import androidx.annotation.Keep;

@Keep
public final class OnboardingFlowConfig {
    public static final int $stable = 0;
    private static int phase = 1;
    private static int phaseAlt;

    static {
        int i2 = 1 + 65;
        phaseAlt = i2 % 128;
        int i3 = i2 % 2;
    }
}
