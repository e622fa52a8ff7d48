package co.lorbemex.android

/** Runs a use case on a handler with plain functions for its two outcomes. */
object UseCaseExecutor {
    @JvmStatic
    fun <Q, P> execute(handler: UseCaseHandler, useCase: UseCase<Q, P>, requestValues: Q, onSuccess: (P?) -> Unit, onError: () -> Unit) {
        handler.execute(useCase, requestValues, object : UseCase.UseCaseCallback<P> {
            override fun onSuccess(response: P) = onSuccess(response)

            override fun onError() = onError()
        })
    }
}
