package com.telrofen.welcome_sdk;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.modules.BaseModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    private final List<BaseModule> modules;
    private final boolean introConsentOptional;
    private final boolean curpValidationEnabled;

    private OnboardingFlowConfig(Builder builder) {
        this.modules = Collections.unmodifiableList(new ArrayList<>(builder.modules));
        this.introConsentOptional = builder.introConsentOptional;
        this.curpValidationEnabled = builder.curpValidationEnabled;
    }

    /** How the results screen asks for the score: in full. */
    public IncodeWelcome.ScoreMode getScoreMode() {
        return IncodeWelcome.ScoreMode.FULL;
    }

    /** Whether the results screen shows the ID's images. */
    public boolean isIdImagesEnabled() {
        return true;
    }

    /** The modules of the flow, in the order they run. */
    public List<BaseModule> getModules() {
        return modules;
    }

    /** Whether the intro screen lets the user go on without ticking its checks. */
    public boolean isIntroConsentOptional() {
        return introConsentOptional;
    }

    /** Whether a CURP the user enters is shown for confirmation and validated by the back end. */
    public boolean isCurpValidationEnabled() {
        return curpValidationEnabled;
    }

    @Keep
    public static final class Builder {
        private final List<BaseModule> modules = new ArrayList<>();
        private boolean introConsentOptional;
        private boolean curpValidationEnabled = true;

        public Builder addModule(BaseModule module) {
            modules.add(module);
            return this;
        }

        public Builder setIntroConsentOptional(boolean introConsentOptional) {
            this.introConsentOptional = introConsentOptional;
            return this;
        }

        public Builder setCurpValidationEnabled(boolean curpValidationEnabled) {
            this.curpValidationEnabled = curpValidationEnabled;
            return this;
        }

        public OnboardingFlowConfig build() {
            return new OnboardingFlowConfig(this);
        }
    }
}
