/*
 * Runs the back end's custom watchlist check and ends the module with its outcome. execute
 * subscribes to the repository check. It passes the view a success result carrying the returned
 * flag, or an error result if the check fails. finishModule cancels any pending work, dispatches
 * the given result through the SDK's result dispatcher and finishes the view.
 */
package watchlist;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.results.CustomWatchlistResult;
import com.telrofen.welcome_sdk.results.ResultCode;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Checks the user against the company's own watchlist on the back end, and ends the module with the outcome.
 */
public final class CustomWatchlistPresenter {
    private final CustomWatchlistView view;
    private final SdkComponent component;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    public CustomWatchlistPresenter(CustomWatchlistView view, SdkComponent component) {
        this.view = view;
        this.component = component;
    }

    public void execute() {
        disposables.add(component.dataComponent().repository().checkCustomWatchlist().subscribe(
                valid -> view.onCustomWatchlistProcessed(new CustomWatchlistResult(ResultCode.SUCCESS, valid)),
                e -> view.onCustomWatchlistProcessed(new CustomWatchlistResult(ResultCode.ERROR))));
    }

    public void finishModule(CustomWatchlistResult result) {
        // clear cancels pending subscriptions but, unlike dispose, leaves the container usable, so
        // execute can still add checks afterwards.
        disposables.clear();
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(result);
        view.finish();
    }
}
