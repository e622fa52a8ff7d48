package co.lorbemex.android

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A communication's survey as the back end sends it; the back end's answer to sent answers carries
 * only [signOffText].
 */
class Survey {
    @SerializedName("sign_off_text")
    var signOffText: String? = null

    @SerializedName("questions")
    var questions: List<SurveyQuestion>? = null
}

/** One question: its [type] is "free_form", "star", "csat" (a star rating that must be answered), "numeric_scale" or "enumerated". */
class SurveyQuestion {
    @SerializedName("position")
    var position = 0

    @SerializedName("type")
    var type: String? = null

    @SerializedName("question")
    var question: String? = null

    @SerializedName("valid_answers")
    var validAnswers: List<SurveyAnswer>? = null
}
