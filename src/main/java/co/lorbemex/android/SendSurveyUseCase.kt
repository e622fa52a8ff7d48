package co.lorbemex.android

/** Sends a survey's answers (by question position); the result is the back end's sign-off. */
class SendSurveyUseCase(private val remoteDataSource: SurveyRemoteDataSource) :
    UseCase<SendSurveyUseCase.RequestValues, Survey>() {
    class RequestValues(val signature: String, val id: Int, val answers: HashMap<Int, String>)

    override fun executeUseCase(requestValues: RequestValues, callback: UseCaseCallback<Survey>) {
        val answer = remoteDataSource.sendSurvey(requestValues.signature, requestValues.id, requestValues.answers)
        if (answer == null) callback.onError() else callback.onSuccess(answer)
    }
}
