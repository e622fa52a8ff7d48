/*
 * Wraps the back end's score JSON. The overall score and status come from ResultsStatusParser
 * through BaseResults, and the same object is kept so that each named check can be read from it on
 * demand.
 */
package com.telrofen.welcome_sdk.data.remote.beans;

import android.content.Context;

import androidx.core.util.Pair;

import com.telrofen.welcome_sdk.commons.utils.ResultsStatusParser;

import org.json.JSONObject;

/**
 * The session's score: the overall one and its status, and each check's value and status.
 */
public final class ScoreResponse extends BaseResults {
    private final JSONObject checks;

    private ScoreResponse(Pair<String, ResultsStatus> overall, JSONObject checks) {
        super(overall);
        this.checks = checks;
    }

    public static ScoreResponse parse(JSONObject score) {
        return new ScoreResponse(ResultsStatusParser.parseStatuses(score), score);
    }

    /** The overall score as it is shown, "-" while the back end has none. */
    public String getScoreText(Context context) {
        return getOverallScore() == null ? "-" : getOverallScore();
    }

    public Pair<String, ResultsStatus> getIdValidation() {
        return check("idValidation");
    }

    public Pair<String, ResultsStatus> getLiveness() {
        return check("liveness");
    }

    public Pair<String, ResultsStatus> getFaceRecognition() {
        return check("faceRecognition");
    }

    public Pair<String, ResultsStatus> getGovernmentValidation() {
        return check("governmentValidation");
    }

    public Pair<String, ResultsStatus> getVideoSelfie() {
        return check("videoSelfie");
    }

    /**
     * A missing check gives (null, UNKNOWN). Otherwise the value is its "value" string, or null if
     * that key is absent, and the status comes from its "status" string. An absent status reads as
     * an empty string and so as UNKNOWN; for example, {"value":"72","status":"warn"} gives ("72",
     * WARN).
     */
    private Pair<String, ResultsStatus> check(String name) {
        JSONObject check = checks.optJSONObject(name);
        return check == null ? new Pair<>(null, ResultsStatus.UNKNOWN)
                : new Pair<>(check.optString("value", null), ResultsStatus.fromString(check.optString("status")));
    }
}
