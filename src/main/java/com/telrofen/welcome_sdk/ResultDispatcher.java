/*
 * Hands each screen result to the flow running when the call is made, and drops it when none runs.
 */
package com.telrofen.welcome_sdk;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.results.BaseResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.results.SdkResult;

/**
 * Where a module's screen publishes its result; the running flow takes it on.
 */
@Keep
public final class ResultDispatcher {
    private final IncodeWelcome sdk;

    ResultDispatcher(IncodeWelcome sdk) {
        this.sdk = sdk;
    }

    public void dispatch(SdkResult result) {
        // Reads the shared field once, so the check and the call use one runner.
        FlowRunner runner = sdk.flowRunner;
        if (runner != null) {
            runner.onModuleResult(result);
        }
    }

    /**
     * Wraps a bare code in a BaseResult.
     */
    public void dispatch(ResultCode resultCode) {
        dispatch(new BaseResult(resultCode));
    }
}
