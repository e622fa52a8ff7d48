package co.lorbemex.android

/** The error screen's resend: sent, the rating is done and the sign-off shows; refused, the screen stays. */
class SendSurveyCallback(private val presenter: SurveyErrorPresenter) : UseCase.UseCaseCallback<Survey> {
    override fun onSuccess(response: Survey) {
        presenter.localRepository.rateRepository.clear()
        if (presenter.view.isAttached()) {
            presenter.view.setLoading(false)
            presenter.view.showSuccess(response.signOffText)
        }
    }

    override fun onError() {
        if (presenter.view.isAttached()) {
            presenter.view.setLoading(false)
        }
    }
}
