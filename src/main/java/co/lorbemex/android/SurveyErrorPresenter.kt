package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository

/** The survey's error screen: [errorType] says what resend does; closing ends the rating. */
class SurveyErrorPresenter(
    val view: SurveyErrorView,
    val localRepository: LocalRepository,
    val useCaseHandler: UseCaseHandler,
    val sendSurvey: SendSurveyUseCase,
    val errorType: SurveyErrorType
) {
    /** The answers not sent yet, by question position; null once the rating is done. */
    val answers: Map<Int, String>?
        get() = localRepository.rateRepository.rate?.answers

    fun onResume() {
        view.setLoading(false)
    }

    /** The end user skips: the communication is not offered for rating again. */
    fun onClose() {
        localRepository.rateRepository.clear()
        view.onClose()
    }
}
