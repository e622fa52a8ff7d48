package co.lorbemex.android;

/**
 * One piece of the SDK's work. A {@link UseCaseHandler} runs {@link #executeUseCase}, which answers
 * through the callback: {@link UseCaseCallback#onSuccess} with the result or {@link UseCaseCallback#onError}.
 * (Java, so that Kotlin callbacks may take the result as nullable or not.)
 */
public abstract class UseCase<Q, P> {
    public abstract void executeUseCase(Q requestValues, UseCaseCallback<P> callback);

    public interface UseCaseCallback<P> {
        void onSuccess(P response);

        void onError();
    }
}
