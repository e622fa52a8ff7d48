/*
 * Has no instance members; loading the class runs a static initializer that sets the private phase
 * counter to 11.
 */
package com.telrofen.welcome_sdk;

import androidx.annotation.Keep;

@Keep
public final class OnboardingConfigV2 {
    public static final int $stable = 0;
    private static int checkCounter;
    private static int phase = 1;

    static {
        int i2 = 0 + 11;
        phase = i2 % 128;
        if ((i2 % 2 != 0 ? 'W' : '\"') == '\"') {
            throw null;
        }
    }
}
