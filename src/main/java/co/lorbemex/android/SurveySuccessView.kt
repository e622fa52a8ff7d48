package co.lorbemex.android

/** The survey's sign-off screen. */
interface SurveySuccessView {
    fun exitSurvey()
}
