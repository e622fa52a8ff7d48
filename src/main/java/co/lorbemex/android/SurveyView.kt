package co.lorbemex.android

import android.widget.TextView

/** The survey screen, as its presenter sees it: one add* call a question, by its position. */
interface SurveyView {
    fun notifyReady()

    fun addFreeFormQuestion(position: Int, question: String)

    fun addRatingViewQuestion(position: Int, question: String)

    /** A star rating that must be answered (the CSAT question). */
    fun addRatingQuestion(position: Int, question: String)

    fun addNumericScaleQuestion(position: Int, question: String, validAnswers: List<SurveyAnswer>)

    fun addEnumeratedQuestion(position: Int, question: String, validAnswers: List<SurveyAnswer>)

    fun showSuccess(message: String?)

    fun showError(errorType: SurveyErrorType)

    fun setCounterText(count: Int, textView: TextView)

    fun setSubmitEnabled(enabled: Boolean)

    fun setLoading(loading: Boolean)

    /** Marks the required question: [focus] brings it into view, [valid] clears the mark. */
    fun updateRequiredState(focus: Boolean, valid: Boolean)

    fun isAttached(): Boolean
}
