package co.lorbemex.android

import co.lorbemex.android.commons.util.MainLooper
import java.util.concurrent.Executor

/** Runs use cases off the main thread and hands their answers to the main thread. */
class UseCaseHandler(private val executor: Executor) {
    @JvmOverloads
    fun <Q, P> execute(useCase: UseCase<Q, P>, requestValues: Q, callback: UseCase.UseCaseCallback<P>? = null) {
        executor.execute {
            try {
                useCase.executeUseCase(requestValues, object : UseCase.UseCaseCallback<P> {
                    override fun onSuccess(response: P?) = MainLooper.post { callback?.onSuccess(response) }

                    override fun onError() = MainLooper.post { callback?.onError() }
                })
            } catch (e: Exception) {
                Logger2.warn("%s failed: %s", useCase.javaClass.simpleName, e)
                MainLooper.post { callback?.onError() }
            }
        }
    }

    /** Runs the use case on the calling thread. */
    fun <Q, P> executeImmediately(useCase: UseCase<Q, P>, requestValues: Q, callback: UseCase.UseCaseCallback<P>) {
        useCase.executeUseCase(requestValues, callback)
    }
}
