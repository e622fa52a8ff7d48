/*
 * Carries the result code of the accept video selfie step and prints it as
 * AcceptVideoSelfieResult{resultCode=...} in toString.
 */
package com.telrofen.welcome_sdk.results;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class AcceptVideoSelfieResult extends BaseResult {
    @Override
    public final String toString() {
        return "AcceptVideoSelfieResult{resultCode=" + this.resultCode + "}";
    }

    public AcceptVideoSelfieResult(ResultCode resultCode) {
        super(resultCode);
        // The null check runs only after the base constructor has already received the code.
        Intrinsics.checkNotNullParameter(resultCode, "resultCode");
    }
}
