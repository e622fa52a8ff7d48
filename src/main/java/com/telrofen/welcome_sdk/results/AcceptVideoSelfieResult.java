package com.telrofen.welcome_sdk.results;

import androidx.annotation.Keep;

import checks.KotlinChecks;

@Keep
public final class AcceptVideoSelfieResult extends BaseResult {
    @Override
    public final String toString() {
        return "AcceptVideoSelfieResult{resultCode=" + this.resultCode + "}";
    }

    /**
     * A null resultCode is rejected. Only the code is supplied, and the base class fills in the
     * rest.
     */
    public AcceptVideoSelfieResult(ResultCode resultCode) {
        KotlinChecks.checkParameterNotNull(resultCode, "resultCode");
        super(resultCode, null, 2, null);
    }
}
