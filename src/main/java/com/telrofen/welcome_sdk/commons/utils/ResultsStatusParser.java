package com.telrofen.welcome_sdk.commons.utils;

import androidx.core.util.Pair;

import com.telrofen.welcome_sdk.data.remote.beans.ResultsStatus;

import org.json.JSONObject;

/**
 * Reads the overall score and its status from a status object of the back end.
 */
public final class ResultsStatusParser {
    private ResultsStatusParser() {
    }

    public static Pair<String, ResultsStatus> parseStatuses(JSONObject statuses) {
        JSONObject overall = statuses.optJSONObject("overall");
        if (overall == null) {
            return new Pair<>(null, ResultsStatus.UNKNOWN);
        }
        return new Pair<>(overall.optString("value", null), ResultsStatus.fromString(overall.optString("status")));
    }
}
