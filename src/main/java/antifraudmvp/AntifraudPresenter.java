/*
 * Drives the antifraud step. start subscribes to the repository's fraud check, and the check
 * either completes or fails. In both cases finish dispatches a success or error result through the
 * SDK's result dispatcher and then asks the view to end the flow. dispose drops the subscription,
 * so a screen that is going away no longer hears the outcome.
 */
package antifraudmvp;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.results.AntifraudResult;
import com.telrofen.welcome_sdk.results.ResultCode;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Runs the back end's fraud checks on the session, then ends the antifraud module with their outcome.
 */
public final class AntifraudPresenter {
    private final SdkComponent component;
    private final AntifraudView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AntifraudPresenter(SdkComponent component, AntifraudView view) {
        this.component = component;
        this.view = view;
    }

    public void start() {
        // Completion maps to SUCCESS, and any error maps to ERROR with the throwable attached.
        disposables.add(component.dataComponent().repository().checkAntifraud().subscribe(
                () -> finish(new AntifraudResult(ResultCode.SUCCESS)),
                e -> finish(new AntifraudResult(ResultCode.ERROR, e))));
    }

    public void dispose() {
        // clear disposes the held subscription but keeps the container usable, so start can
        // subscribe again afterwards.
        disposables.clear();
    }

    private void finish(AntifraudResult result) {
        // The result goes out before the view closes, so listeners have the outcome by the time
        // the flow ends.
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(result);
        view.finishFlow();
    }
}
