package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository

/**
 * The survey screen's logic: it loads the survey of the communication to rate, keeps the answers on
 * the rate (where the error screen finds them to resend) and sends them. A "csat" question must be
 * answered before the answers go.
 */
class SurveyPresenter(
    val view: SurveyView,
    private val localRepository: LocalRepository,
    private val useCaseHandler: UseCaseHandler,
    private val getSurvey: GetSurveyUseCase,
    private val sendSurvey: SendSurveyUseCase
) {
    private var requested = false
    private val requiredPositions = HashSet<Int>()

    val isRequired: Boolean
        get() = requiredPositions.isNotEmpty()

    val answered: Boolean
        get() = answers?.keys?.containsAll(requiredPositions) == true

    /** By question position; null when there is nothing to rate. */
    val answers: Map<Int, String>?
        get() = localRepository.rateRepository.rate?.answers

    /** Loads the survey once and adds its questions to the view. */
    fun resume() {
        if (requested) return
        val rate = localRepository.rateRepository.rate ?: return view.showError(SurveyErrorType.NONE)
        requested = true
        view.setSubmitEnabled(false)
        useCaseHandler.execute(getSurvey, rate, object : UseCase.UseCaseCallback<Survey> {
            override fun onSuccess(response: Survey) {
                if (!view.isAttached()) {
                    requested = false
                    return
                }
                for (question in response.questions.orEmpty()) {
                    val text = question.question.orEmpty()
                    val answers = question.validAnswers.orEmpty()
                    when (question.type) {
                        "free_form" -> view.addFreeFormQuestion(question.position, text)
                        "star" -> view.addRatingViewQuestion(question.position, text)
                        "csat" -> {
                            requiredPositions.add(question.position)
                            view.addRatingQuestion(question.position, text)
                        }
                        "numeric_scale" -> view.addNumericScaleQuestion(question.position, text, answers)
                        "enumerated" -> view.addEnumeratedQuestion(question.position, text, answers)
                    }
                }
                view.setSubmitEnabled(true)
                view.notifyReady()
            }

            override fun onError() {
                if (view.isAttached()) view.showError(SurveyErrorType.NONE)
            }
        })
    }

    /** An empty answer takes the question's answer back. */
    fun saveAnswer(position: Int, answer: String) {
        val answers = localRepository.rateRepository.rate?.answers ?: return
        if (answer.isEmpty()) answers.remove(position) else answers[position] = answer
    }

    /** A star rating (0 = none); the required one updates its mark. */
    fun updateRating(required: Boolean, rating: Int, position: Int) {
        saveAnswer(position, if (rating > 0) rating.toString() else "")
        if (required) view.updateRequiredState(false, answered)
    }

    /**
     * Sends the answers. [exit]: the end user leaves; with no answer given the error screen asks
     * whether to go back to the survey.
     */
    fun submit(exit: Boolean) {
        val rate = localRepository.rateRepository.rate
        if (rate == null || rate.answers.isEmpty()) {
            if (exit) view.showError(SurveyErrorType.SURVEY_DEFLECTION)
            return
        }
        view.setSubmitEnabled(false)
        view.setLoading(true)
        val request = SendSurveyUseCase.RequestValues(rate.signature, rate.id, HashMap(rate.answers))
        useCaseHandler.execute(sendSurvey, request, object : UseCase.UseCaseCallback<Survey> {
            override fun onSuccess(response: Survey) {
                localRepository.rateRepository.clear()
                if (!view.isAttached()) return
                view.setLoading(false)
                view.showSuccess(response.signOffText)
            }

            override fun onError() {
                if (!view.isAttached()) return
                view.setLoading(false)
                view.setSubmitEnabled(true)
                view.showError(SurveyErrorType.ERROR_GENERIC)
            }
        })
    }
}
