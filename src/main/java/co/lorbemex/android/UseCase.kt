package co.lorbemex.android

/**
 * One piece of the SDK's work. A [UseCaseHandler] runs [executeUseCase], which answers through the
 * callback: [UseCaseCallback.onSuccess] with the result or [UseCaseCallback.onError].
 */
abstract class UseCase<Q, P> {
    abstract fun executeUseCase(requestValues: Q, callback: UseCaseCallback<P>)

    interface UseCaseCallback<P> {
        fun onSuccess(response: P?)

        fun onError()
    }
}
