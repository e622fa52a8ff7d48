package co.lorbemex.android

import co.lorbemex.android.data.Rate

/** The survey of the communication to rate, from the back end. */
class GetSurveyUseCase(private val remoteDataSource: SurveyRemoteDataSource?) : UseCase<Rate, Survey>() {
    override fun executeUseCase(requestValues: Rate, callback: UseCaseCallback<Survey>) {
        val survey = remoteDataSource?.getSurvey(requestValues.signature, requestValues.id)
        if (survey == null) callback.onError() else callback.onSuccess(survey)
    }
}
