package co.lorbemex.android

/** The survey's error screen, as its presenter sees it. */
interface SurveyErrorView {
    fun showSurvey()

    fun showSuccess(message: String?)

    fun onClose()

    fun setLoading(isLoading: Boolean)

    fun isAttached(): Boolean
}
