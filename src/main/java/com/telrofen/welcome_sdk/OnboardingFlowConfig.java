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

    private OnboardingFlowConfig(List<BaseModule> modules) {
        this.modules = Collections.unmodifiableList(new ArrayList<>(modules));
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

    @Keep
    public static final class Builder {
        private final List<BaseModule> modules = new ArrayList<>();

        public Builder addModule(BaseModule module) {
            modules.add(module);
            return this;
        }

        public OnboardingFlowConfig build() {
            return new OnboardingFlowConfig(modules);
        }
    }
}
