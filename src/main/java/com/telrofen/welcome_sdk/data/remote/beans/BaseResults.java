package com.telrofen.welcome_sdk.data.remote.beans;

import androidx.annotation.Keep;
import androidx.core.util.Pair;

/**
 * Results the back end scored: the overall score and its status.
 */
@Keep
public class BaseResults {
    private final Pair<String, ResultsStatus> status;

    protected BaseResults(Pair<String, ResultsStatus> status) {
        this.status = status;
    }

    public String getOverallScore() {
        return status != null ? status.first : null;
    }

    public ResultsStatus getStatus() {
        return status != null ? status.second : ResultsStatus.UNKNOWN;
    }
}
