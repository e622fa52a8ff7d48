package com.telrofen.welcome_sdk.modules;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.IdCategory;

/**
 * The ID module's processing of a captured ID: which ID it is, and whether the user sees a summary of the data read
 * from it.
 */
@Keep
public class ProcessId extends BaseModule {
    private final boolean enabledIdSummaryScreen;
    private final IdCategory idCategory;

    public ProcessId(boolean enabledIdSummaryScreen, IdCategory idCategory) {
        super(Modules.ID);
        this.enabledIdSummaryScreen = enabledIdSummaryScreen;
        this.idCategory = idCategory;
    }

    public boolean isEnabledIdSummaryScreen() {
        return enabledIdSummaryScreen;
    }

    public IdCategory getIdCategory() {
        return idCategory;
    }
}
