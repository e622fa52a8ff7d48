package com.telrofen.welcome_sdk.modules;

import androidx.annotation.Keep;

import java.util.List;

import validation.ModuleConfigurationException;

/**
 * One module of an onboarding flow. Modules with settings extend it; the others are used as they are.
 */
@Keep
public class BaseModule {
    private final Modules module;

    public BaseModule(Modules module) {
        this.module = module;
    }

    public Modules getModule() {
        return module;
    }

    /**
     * Checks this module against the flow's whole module list, before the flow starts.
     */
    public void verifyConfiguration(List<Modules> modules) throws ModuleConfigurationException {
    }

    /**
     * Modules that add and process data may not run after the user's approval.
     */
    protected void verifyAddAndProcessDataNotAfterApprove(List<Modules> modules) throws ModuleConfigurationException {
        int approval = modules.indexOf(Modules.USER_APPROVAL);
        if (approval >= 0 && modules.lastIndexOf(module) > approval) {
            throw new ModuleConfigurationException(module + " must come before " + Modules.USER_APPROVAL);
        }
    }
}
